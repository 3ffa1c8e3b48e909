/*
 * Holds the parallel text lists of the stocks that a quote page pages through, and the position of
 * the one shown. copy gives a new struct whose lists are fresh StockStringLists holding the same
 * texts, so adding to or removing from the copy's lists leaves the original's untouched. index and
 * simpleMode are copied as values.
 */
package unnamed;

/**
 * The stocks that a quote page pages through (codes, names, markets, labels and shas, one text a
 * stock), the one that shows (index), and whether the page shows them in its simple mode.
 */
public class StockTitleListStruct {

    private StockStringList codes;
    private StockStringList names;
    private StockStringList markets;
    private StockStringList labels;
    private StockStringList shas;
    /**
     * Position of the shown stock within the lists; nothing here checks that it lies inside them.
     */
    private int index;
    private boolean simpleMode;

    public StockTitleListStruct copy() {
        StockTitleListStruct copy = new StockTitleListStruct();
        copy.codes = copy(codes);
        copy.names = copy(names);
        copy.markets = copy(markets);
        copy.labels = copy(labels);
        copy.shas = copy(shas);
        copy.index = index;
        copy.simpleMode = simpleMode;
        return copy;
    }

    private static StockStringList copy(StockStringList list) {
        // A list that was never set stays null in the copy instead of becoming an empty list.
        if (list == null) {
            return null;
        }
        StockStringList copy = new StockStringList();
        copy.addAll(list);
        return copy;
    }

    public StockStringList getCodes() {
        return codes;
    }

    public void setCodes(StockStringList codes) {
        this.codes = codes;
    }

    public StockStringList getNames() {
        return names;
    }

    public void setNames(StockStringList names) {
        this.names = names;
    }

    public StockStringList getMarkets() {
        return markets;
    }

    public void setMarkets(StockStringList markets) {
        this.markets = markets;
    }

    public void setLabels(StockStringList labels) {
        this.labels = labels;
    }

    public StockStringList getShas() {
        return shas;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }
}
