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

    private int column(int id) {
        for (int i = 0; columnIds != null && i < columnIds.length; i++) {
            if (columnIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The text of a row of the window under a column id; null where there is none. */
    public String getValue(int row, int id) {
        int column = column(id);
        return values == null || row < 0 || row >= values.length || column < 0 ? null : values[row][column];
    }

    /** The colour of a row of the window under a column id; 0 where there is none. */
    public int getColor(int row, int id) {
        int column = column(id);
        return flags == null || row < 0 || row >= flags.length || column < 0 ? 0 : flags[row][column];
    }
}
