package unnamed;

/**
 * A window of a quote list (BankuaiGGTable's sector stocks, BankuaiDdeTable's sectors): the rows' texts and colours (masks) under
 * the column ids asked for, the whole list's size and where the window starts in it.
 */
public class BankuaiGGTableData {

    public int[] ids;
    public int rowCount;
    public int colCount;
    public String[][] values;
    public int[][] masks;
    public String[] colIds;
    public int totalCount;
    public int startPosition;

    public BankuaiGGTableData(Object table) {
    }

    int column(int id) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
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
        return masks == null || row < 0 || row >= masks.length || column < 0 ? 0 : masks[row][column];
    }
}
