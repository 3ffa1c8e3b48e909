package unnamed;

/** The price block of a stock: values and colours by item id, and the stock that a tap opens. */
public class StockPriceModel extends EqModel {

    private int[] itemIds = new int[0];
    private String[][] values = new String[0][];
    private int[][] colors = new int[0][];
    private CellClickInfo clickInfo;

    public int[] getItemIds() {
        return itemIds;
    }

    public String[][] getValues() {
        return values;
    }

    public int[][] getColors() {
        return colors;
    }

    public void setData(int[] itemIds, String[][] values, int[][] colors) {
        this.itemIds = itemIds;
        this.values = values;
        this.colors = colors;
        setChanged(true);
    }

    public CellClickInfo getClickInfo() {
        return clickInfo;
    }

    public void setClickInfo(CellClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    @Override
    public boolean isValid() {
        return values.length > 0;
    }
}
