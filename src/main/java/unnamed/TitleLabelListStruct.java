package unnamed;

/**
 * A list of stocks (or of rows) that a page pages through: codes, names, markets, ids, labels,
 * titles and values, one text a row, and the row that was chosen.
 */
public class TitleLabelListStruct implements StockListPair {

    private StringList codes;
    private StringList names;
    private StringList markets;
    private StringList ids;
    private StringList labels;
    private StringList titles;
    private StringList values;
    private int index;

    @Override
    public StockList getCodes() {
        return StockList.of(codes);
    }

    @Override
    public StockList getNames() {
        return StockList.of(names);
    }

    public StringList getStockCodeList() {
        return codes;
    }

    public StringList getStockNameList() {
        return names;
    }

    public void setCodes(StringList codes) {
        this.codes = codes;
    }

    public void setNames(StringList names) {
        this.names = names;
    }

    public void setMarkets(StringList markets) {
        this.markets = markets;
    }

    public void setIdList(StringList ids) {
        this.ids = ids;
    }

    public void setLabelList(StringList labels) {
        this.labels = labels;
    }

    public void setTitles(StringList titles) {
        this.titles = titles;
    }

    public void setValues(StringList values) {
        this.values = values;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelectedIndex(int index) {
        this.index = index;
    }
}
