package unnamed;

/**
 * The table of the deal statistics controls (CJTJ): rows of cell texts and colours under column
 * (data) ids, the column names, and where the rows start in the whole list. A second number that
 * is one of the column ids reads (row, column id), as these controls ask it; other numbers read
 * (column, row) as TableModel does.
 */
public class CjtjModel extends TableModel {

    public int[] getColumnIds() {
        return columnIds != null ? columnIds : ids;
    }

    public int[] getDataIds() {
        return getColumnIds();
    }

    public int[] getKeys() {
        return getColumnIds();
    }

    public void setColumns(int[] ids, String[] names) {
        this.columnIds = ids;
        this.columnNames = names;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /** The names of the columns' data fields (a sort names its field): the column names. */
    public String[] getFieldNames() {
        return columnNames;
    }

    public String[][] getData() {
        return data != null ? data : new String[0][];
    }

    public String[][] getTable() {
        return getData();
    }

    public void setTableData(String[][] data, int[][] colors) {
        this.data = data;
        this.colors = colors;
        this.rowCount = data != null ? data.length : 0;
    }

    @Override
    public int getRowCount() {
        return data != null ? data.length : super.getRowCount();
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String getText(int first, int second) {
        return getColumnIndex(second) >= 0 ? getValueById(first, second) : super.getText(first, second);
    }

    public int getTextColor(int row, int id) {
        return getColor(row, id);
    }

    public boolean hasData() {
        return getRowCount() > 0;
    }
}
