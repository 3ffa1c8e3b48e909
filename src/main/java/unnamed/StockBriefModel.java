package unnamed;

/**
 * The model of a stock's header (plat's AndroidStockBrief): the items it shows (data ids such as
 * 4 code, 55 name, 10 price), one value and colour row per item, and the stock's code and name
 * that a tap on it opens.
 */
public class StockBriefModel extends EqModel {

    private int[] itemIds;
    private String[][] values;
    private int[][] colors;

    public void setItems(int[] itemIds, String[][] values, int[][] colors) {
        this.itemIds = itemIds;
        this.values = values;
        this.colors = colors;
    }

    public int[] getItemIds() {
        return itemIds;
    }

    public String[][] getValues() {
        return values;
    }

    public int[][] getColors() {
        return colors;
    }

    /** The value of data id, or null. */
    public String getValue(int dataId) {
        for (int i = 0; itemIds != null && i < itemIds.length; i++) {
            if (itemIds[i] == dataId && values != null && i < values.length && values[i] != null) {
                return values[i][0];
            }
        }
        return null;
    }

    public String getStockCode() {
        return getValue(4);
    }

    public String getStockName() {
        return getValue(55);
    }

    /** The stock's name and code; null before the code came. */
    public CellClickInfo getClickInfo() {
        return getStockCode() == null ? null : new CellClickInfo(getStockName(), getStockCode());
    }
}
