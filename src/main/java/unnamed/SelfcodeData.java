package unnamed;

import com.evtanix.android.component.SelfcodeTable;

/**
 * The rows of the self-stock list that an answer loaded (SelfcodeTable): the cells and their
 * colours by field, the stocks' ids, and where the rows start in the whole list (firstLine).
 */
public class SelfcodeData {

    public int[] fieldIds;
    public int rowCount;
    public int columnCount;
    public String[][] values;
    public int[][] colors;
    public String[] ids;
    public int firstLineOfAdd;
    public int firstLine;

    public SelfcodeData(SelfcodeTable table) {
    }

    private int column(int fieldId) {
        for (int i = 0; fieldIds != null && i < fieldIds.length; i++) {
            if (fieldIds[i] == fieldId) {
                return i;
            }
        }
        return -1;
    }

    /** The text of a loaded row under a field id; null where there is none. */
    public String getValue(int row, int fieldId) {
        int column = column(fieldId);
        return row >= 0 && row < rowCount && column >= 0 ? values[row][column] : null;
    }

    int getColor(int row, int fieldId) {
        int column = column(fieldId);
        return row >= 0 && row < rowCount && column >= 0 ? colors[row][column] : 0;
    }
}
