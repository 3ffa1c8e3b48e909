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

    /** The text of a row of the window under a column id; null where there is none. */
    public String getValue(int row, int id) {
        return cell(values, ids, row, id);
    }

    /** The colour of a row of the window under a column id; 0 where there is none. */
    public int getColor(int row, int id) {
        return color(masks, ids, row, id);
    }

    /** The cell of a window's rows under the column whose id is id; null where there is none. */
    static String cell(String[][] rows, int[] ids, int row, int id) {
        int column = column(ids, id);
        return rows == null || row < 0 || row >= rows.length || column < 0 ? null : rows[row][column];
    }

    /** The colour of a window's rows under the column whose id is id; 0 where there is none. */
    static int color(int[][] rows, int[] ids, int row, int id) {
        int column = column(ids, id);
        return rows == null || row < 0 || row >= rows.length || column < 0 ? 0 : rows[row][column];
    }

    private static int column(int[] ids, int id) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }
}
