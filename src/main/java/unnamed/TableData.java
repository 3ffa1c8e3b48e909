package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A table of a list page (TableModel: cells under column ids, [row][column]), also under the names
 * cellStrings / cellInts and numbers, with its titles and sort field; read by row and data id
 * (getValue). A table of holdings (setData: StockListModel rows) reads as a map of data id to text,
 * and to colour, a row.
 */
public class TableData extends TableModel {

    public String[][] cellStrings;
    public int[][] cellInts;
    public int[][] numbers;
    public String[] titles;
    public int sortField;

    public TableData() {
    }

    /** A table of the list owner. */
    public TableData(Object owner) {
        super(owner);
    }

    @Override
    protected String[][] cells() {
        return cellStrings != null ? cellStrings : super.cells();
    }

    @Override
    protected int[][] cellColors() {
        return cellInts != null ? cellInts : numbers != null ? numbers : super.cellColors();
    }

    /** The text of the cell at column, row: column first, as TableModel reads it (by row and data id: getValue). */
    @Override
    public String getText(int column, int row) {
        return super.getText(column, row);
    }

    /** Holdings: each row the texts of StockListModel.getData, with their colours. */
    public void setData(String[][] rows, int[][] rowColors) {
        columnIds = StockListModel.COLUMN_IDS.clone();
        values = rows;
        colors = rowColors;
        rowCount = rows == null ? 0 : rows.length;
    }

    public int[] getIds() {
        return columnIds;
    }

    /** The data ids of the columns that carry a colour (all of them). */
    public int[] getColors() {
        return columnIds;
    }

    public List<HashMap<Integer, String>> getValueList() {
        List<HashMap<Integer, String>> list = new ArrayList<>();
        for (int row = 0; row < getRowCount(); row++) {
            HashMap<Integer, String> map = new HashMap<>();
            for (int id : columnIds) {
                map.put(id, getValueById(row, id));
            }
            list.add(map);
        }
        return list;
    }

    public List<HashMap<Integer, Integer>> getColorList() {
        List<HashMap<Integer, Integer>> list = new ArrayList<>();
        for (int row = 0; row < getRowCount(); row++) {
            HashMap<Integer, Integer> map = new HashMap<>();
            for (int id : columnIds) {
                map.put(id, getColor(row, id));
            }
            list.add(map);
        }
        return list;
    }
}
