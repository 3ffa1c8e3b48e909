package unnamed;

/**
 * The stocks of a list that a quote page pages through: their codes, names and markets (each under
 * the names that the pages give them), the one that was chosen, and whether all share one market.
 */
public class TitleLabelStruct {

    private StringList codes;
    private StringList names;
    private StringList marketIds;
    private int selectedIndex;
    private boolean sameMarket;

    public void setCodes(StringList codes) {
        this.codes = codes;
    }

    public void setStockCodes(StringList codes) {
        this.codes = codes;
    }

    public void setCodeList(StringList codes) {
        this.codes = codes;
    }

    public void setNames(StringList names) {
        this.names = names;
    }

    public void setStockNames(StringList names) {
        this.names = names;
    }

    public void setNameList(StringList names) {
        this.names = names;
    }

    public void setMarketIds(StringList marketIds) {
        this.marketIds = marketIds;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSameMarket(boolean sameMarket) {
        this.sameMarket = sameMarket;
    }

    public void setAllSameMarket(boolean sameMarket) {
        this.sameMarket = sameMarket;
    }
}
