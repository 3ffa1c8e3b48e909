package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a table that a table view shows: rows of cell texts and colours under column ids,
 * the column names, the count of rows and where they start in the whole list. The tables fill it
 * field by field, each under its own names for the same things (the cells are values, strValues,
 * stringValues, textData or data, each [row][column]; the colours colors, colorData, intValues or
 * extraValues; the ids columnIds or ids; the names headers, columnNames or tableNames); the
 * reading methods take whichever one a table filled. plat's tables read it column first
 * (getText(column, row)) and listen for changes (TableModelListener).
 */
public class TableModel extends EqModel {

    private final Object owner;
    private final List<TableModelListener> listeners = new ArrayList<>();

    public int[] columnIds;
    public int[] ids;
    public String[][] values;
    public String[][] strValues;
    public String[][] stringValues;
    public String[][] textData;
    public String[][] data;
    public int[][] colors;
    public int[][] colorData;
    public int[][] intValues;
    public int[][] extraValues;
    public String[] headers;
    public String[] columnNames;
    public String[] tableNames;
    public String[] comments;

    public int rowCount;
    public int count;
    public int columnCount;
    public int totalCount;
    public int total;
    public int totalRowCount;
    public int totalRows;
    /** Where the model's first row stands in the whole list (each table keeps it under its name). */
    public int firstIndex;
    public int startIndex;
    public int startRow;
    public int offset;
    public int rowOffset;
    public int bottomIndex;
    public int scrollPos;
    public int sortId;
    public int sortColumn;
    public int staticColumn;

    public TableModel() {
        this(null);
    }

    /** A model of the table owner. */
    public TableModel(Object owner) {
        this.owner = owner;
    }

    protected String[][] cells() {
        String[][][] all = {values, strValues, stringValues, textData, data};
        for (String[][] cells : all) {
            if (cells != null) {
                return cells;
            }
        }
        return new String[0][];
    }

    protected int[][] cellColors() {
        int[][][] all = {colors, colorData, intValues, extraValues};
        for (int[][] cellColors : all) {
            if (cellColors != null) {
                return cellColors;
            }
        }
        return new int[0][];
    }

    private int[] columnIds() {
        return columnIds != null ? columnIds : ids;
    }

    private String[] names() {
        return headers != null ? headers : columnNames != null ? columnNames : tableNames;
    }

    /** The index of the column of data id, or -1. */
    public int getColumnIndex(int id) {
        int[] columns = columnIds();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static <T> T cell(T[] row, int column) {
        return row != null && column >= 0 && column < row.length ? row[column] : null;
    }

    private static <T> T row(T[] rows, int row) {
        return rows != null && row >= 0 && row < rows.length ? rows[row] : null;
    }

    /** The text of row's cell in the column of data id; null where there is none. */
    public String getValueById(int row, int id) {
        return cell(row(cells(), row), getColumnIndex(id));
    }

    public String getValue(int row, int id) {
        return getValueById(row, id);
    }

    /**
     * A cell's colour: (row, column id) where the second number is one of the model's column ids,
     * else (column, row) as plat's tables ask it.
     */
    public int getColor(int first, int second) {
        int column = getColumnIndex(second);
        return column >= 0 ? colorAt(first, column) : colorAt(second, first);
    }

    private int colorAt(int row, int column) {
        int[] rowColors = row(cellColors(), row);
        return rowColors != null && column >= 0 && column < rowColors.length ? rowColors[column] : 0;
    }

    // plat's tables: column first, then row.

    public int getRowCount() {
        if (rowCount > 0) {
            return rowCount;
        }
        return count > 0 ? count : cells().length;
    }

    public int getColumnCount() {
        if (columnCount > 0) {
            return columnCount;
        }
        int[] columns = columnIds();
        if (columns != null) {
            return columns.length;
        }
        String[] names = names();
        if (names != null) {
            return names.length;
        }
        String[][] cells = cells();
        return cells.length > 0 && cells[0] != null ? cells[0].length : 0;
    }

    public int getColCount() {
        return getColumnCount();
    }

    public boolean hasHeaders() {
        return names() != null;
    }

    public String getHeader(int column) {
        return cell(names(), column);
    }

    public String getText(int column, int row) {
        return cell(row(cells(), row), column);
    }

    public Object getCellValue(int column, int row) {
        return getText(column, row);
    }

    public int getCellColor(int column, int row) {
        return colorAt(row, column);
    }

    /** A cell's extra value (extraValues), 0 where there is none. */
    public Object getCellExtra(int column, int row) {
        int[] rowExtras = row(extraValues, row);
        return rowExtras != null && column >= 0 && column < rowExtras.length ? rowExtras[column] : 0;
    }

    /** The first column is aligned left (0), the others right (2). */
    public int getAlign(int column, int row) {
        return column == 0 ? 0 : 2;
    }

    /** 1 for a row that a line separates from the rows above it (none here), else 0. */
    public int getRowFlag(int row) {
        return 0;
    }

    /** The first two texts of the first row (a stock's name and code), what a click on the table opens. */
    public CellClickInfo getClickInfo() {
        return new CellClickInfo(getText(0, 0), getText(1, 0));
    }

    public int getPageType() {
        return getPageId();
    }

    public void addListener(TableModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    public void addTableModelListener(TableModelListener listener) {
        addListener(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        removeListener(listener);
    }

    // The stock lists' reading.

    public String[] getHeaderNames() {
        return names();
    }

    public int[] getHeaderIds() {
        return columnIds();
    }

    /** Where the model's first row stands in the whole list. */
    public int getStartRow() {
        int[] starts = {startRow, firstIndex, startIndex, offset, rowOffset};
        for (int start : starts) {
            if (start != 0) {
                return start;
            }
        }
        return 0;
    }

    /** The length of the whole list that the model's rows are a part of. */
    public int getTotalRowCount() {
        int[] totals = {totalRowCount, totalCount, total, totalRows};
        for (int value : totals) {
            if (value != 0) {
                return value;
            }
        }
        return getRowCount();
    }

    /** The code of row's stock (data id 4, else 2102). */
    public String getStockCode(int row) {
        String code = getValueById(row, 4);
        return code != null ? code : getValueById(row, 2102);
    }

    /** The market of row's stock (data id 34338, else 2108). */
    public String getMarketCode(int row) {
        String market = getValueById(row, 34338);
        return market != null ? market : getValueById(row, 2108);
    }

    /** The table that the rows are read from (this model). */
    public TableModel getTableData() {
        return this;
    }
}
