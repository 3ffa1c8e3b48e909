package unnamed;

/**
 * The stocks of a list that a quote page pages through: their codes, names and markets (each under
 * the names that the pages give them), the one that was chosen, and whether all share one market.
 * It is the list struct (TitleLabelListStruct) that the paging pages read back, under the names of
 * the pages that save it.
 */
public class TitleLabelStruct extends TitleLabelListStruct {

    private boolean sameMarket;

    public void setStockCodes(StringList codes) {
        setCodes(codes);
    }

    public void setCodeList(StringList codes) {
        setCodes(codes);
    }

    public void setStockNames(StringList names) {
        setNames(names);
    }

    public void setNameList(StringList names) {
        setNames(names);
    }

    public void setMarketIds(StringList marketIds) {
        setMarkets(marketIds);
    }

    public void setSameMarket(boolean sameMarket) {
        this.sameMarket = sameMarket;
    }

    public void setAllSameMarket(boolean sameMarket) {
        this.sameMarket = sameMarket;
    }
}
