package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table as the column tables show it (ResultParser makes it from an answer): rows of cell texts
 * and colours, [row][column], under the data ids dataIds; the column names and their colours; where
 * its rows stand in the whole list (startRow of totalRows). Stock tables carry the code in data id
 * 4, the name in 55 and the market in 34338.
 */
public class ColumnModel {

    public static final int ID_CODE = 4;
    public static final int ID_NAME = 55;
    public static final int ID_MARKET = 34338;

    public int[] dataIds = new int[0];
    public int rows;
    public int totalRows;
    public int startRow;
    protected String[][] values = new String[0][];
    protected int[][] colors = new int[0][];
    protected String[] headerNames = new String[0];
    protected int[] headerColors = new int[0];
    protected int[] flashIndicators;

    public ColumnModel() {
    }

    public ColumnModel(int[] dataIds, String[][] values, int[][] colors, String[] headerNames) {
        this.dataIds = dataIds;
        this.values = values;
        this.colors = colors;
        this.headerNames = headerNames;
        this.rows = values.length;
        this.totalRows = values.length;
        this.headerColors = new int[headerNames.length];
    }

    private int column(int id) {
        for (int i = 0; i < dataIds.length; i++) {
            if (dataIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The text of row's cell of data id; null where there is none. */
    public String getValue(int row, int id) {
        int column = column(id);
        return row >= 0 && row < values.length && values[row] != null && column >= 0
                && column < values[row].length ? values[row][column] : null;
    }

    public int getColor(int row, int id) {
        int column = column(id);
        return row >= 0 && row < colors.length && colors[row] != null && column >= 0
                && column < colors[row].length ? colors[row][column] : 0;
    }

    public String[][] getValues() {
        return values;
    }

    public void setValues(String[][] values) {
        this.values = values;
    }

    public int[][] getColors() {
        return colors;
    }

    public String[] getHeaderNames() {
        return headerNames;
    }

    public int[] getHeaderColors() {
        return headerColors;
    }

    public int getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public int getTotalCount() {
        return totalRows;
    }

    public int getStartRow() {
        return startRow;
    }

    /** How many rows of the whole list stand before the first row held here. */
    public int getRowOffset() {
        return Math.max(startRow, 0);
    }

    /** A tap on the row at list position (rows before the first held counted): opens its stock. */
    public void onItemClick(int position, boolean usedForAll) {
        int row = position - getRowOffset();
        if (row >= 0 && row < values.length) {
            ClickStatistics.openFenshi(new EQBasicStockInfo(getValue(row, ID_NAME), getValue(row, ID_CODE),
                    getValue(row, ID_MARKET)), usedForAll);
        }
    }

    /** Each row's flash flag (whether its values just changed), null where the table has none. */
    public int[] getFlashIndicators() {
        return flashIndicators;
    }

    /** The kind of row's stock, as its market id; 0 where it has none. */
    public int getStockType(int row) {
        try {
            return Integer.parseInt(getValue(row, ID_MARKET));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The stocks of the rows. */
    public List<EQBasicStockInfo> getStockInfos() {
        List<EQBasicStockInfo> stocks = new ArrayList<>();
        for (int row = 0; row < values.length; row++) {
            stocks.add(new EQBasicStockInfo(getValue(row, ID_NAME), getValue(row, ID_CODE), getValue(row, ID_MARKET)));
        }
        return stocks;
    }

    public List<EQBasicStockInfo> getStockInfoList() {
        return getStockInfos();
    }
}
