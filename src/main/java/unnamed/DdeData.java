package unnamed;

/**
 * A window of the stocks' DDE list (GGDdeTable): the texts and numbers of the rows under the column
 * ids that the list asks for, the whole list's size, where the window starts in it (startRow) and the
 * answer's extra texts.
 */
public class DdeData {

    public int[] columnIds;
    public int rowCount;
    public int totalCount;
    public String[][] strValues;
    public int[][] numValues;
    public String[] extraData;
    public int firstRowInfo;
    public int startRow;

    public DdeData(Object table) {
    }

    /** The text of a row of the window under a column id; null where there is none. */
    public String getValue(int row, int id) {
        return BankuaiGGTableData.cell(strValues, columnIds, row, id);
    }
}
