package unnamed;

/**
 * A window of the common stock-pick list (SelectStockInCommonUseTable): the rows' texts and colours
 * (flags) under the column ids asked for, the whole list's size, where the window starts in it and
 * the answer's column titles.
 */
public class CommonUseData {

    public int[] columnIds;
    public int count;
    public int total;
    public String[][] values;
    public int[][] flags;
    public String[] titles;
    public int countFlag;
    public int startRow;

    public CommonUseData(Object table) {
    }

    /** The text of a row of the window under a column id; null where there is none. */
    public String getValue(int row, int id) {
        return BankuaiGGTableData.cell(values, columnIds, row, id);
    }

    /** The colour of a row of the window under a column id; 0 where there is none. */
    public int getColor(int row, int id) {
        return BankuaiGGTableData.color(flags, columnIds, row, id);
    }
}
