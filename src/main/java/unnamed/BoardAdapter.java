package unnamed;

import com.evtanix.android.component.StockListBoardSimpleIndustry;

/**
 * The answer that StockListBoardSimpleIndustry shows: its rows' texts and colours under the
 * column ids that the board asked for, with the list's size, sort and first row.
 */
public class BoardAdapter {

    public int[] columnIds;
    public int count;
    public int totalRows;
    public String[][] texts;
    public int[][] colors;
    public String[] headers;
    public int sortType;
    public int startRow;

    public BoardAdapter(StockListBoardSimpleIndustry board) {
    }

    private int column(int columnId) {
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == columnId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The text of a row under a column id; null when the row or the column is not there. */
    public String getText(int row, int columnId) {
        int column = column(columnId);
        return texts == null || row < 0 || row >= texts.length || column < 0 ? null : texts[row][column];
    }

    /** The colour of a row under a column id; 0 when the row or the column is not there. */
    public int getColor(int row, int columnId) {
        int column = column(columnId);
        return colors == null || row < 0 || row >= colors.length || column < 0 ? 0 : colors[row][column];
    }
}
