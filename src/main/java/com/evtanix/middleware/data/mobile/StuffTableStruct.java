package com.evtanix.middleware.data.mobile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.DataStruct;

/**
 * A table answer: columns named by data id (2102 stock code, 2103 name, 10 price ...), one value
 * and one colour a cell. On the wire: "columns": [ids], "rows": [[cells of a row]], "colors":
 * [[colours of a row]] (optional), "ext": {id: value} (optional), "total" and "start" (optional).
 */
public class StuffTableStruct extends DataStruct {

    protected int[] ids = new int[0];
    protected String[][] columns = new String[0][];
    protected int[][] colors = new int[0][];
    protected final Map<Integer, String> extData = new HashMap<>();
    protected int rowCount;
    protected int totalCount;
    protected int startRow;

    public StuffTableStruct() {
    }

    /** A table of the given columns, each array one column's cells from the first row down. */
    public StuffTableStruct(int[] ids, String[][] columns, int[][] colors) {
        this.ids = ids;
        this.columns = columns;
        this.colors = colors != null ? colors : new int[ids.length][];
        rowCount = columns.length > 0 && columns[0] != null ? columns[0].length : 0;
        totalCount = rowCount;
    }

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        JSONArray idArray = json.optJSONArray("columns");
        JSONArray rows = json.optJSONArray("rows");
        JSONArray rowColors = json.optJSONArray("colors");
        int cols = idArray == null ? 0 : idArray.length();
        rowCount = rows == null ? 0 : rows.length();
        ids = new int[cols];
        columns = new String[cols][rowCount];
        colors = new int[cols][rowCount];
        for (int c = 0; c < cols; c++) {
            ids[c] = idArray.optInt(c);
            for (int r = 0; r < rowCount; r++) {
                JSONArray row = rows.optJSONArray(r);
                columns[c][r] = row == null ? "" : row.optString(c, "");
                JSONArray colorRow = rowColors == null ? null : rowColors.optJSONArray(r);
                colors[c][r] = colorRow == null ? 0 : colorRow.optInt(c);
            }
        }
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (java.util.Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extData.put(Integer.parseInt(key), ext.optString(key));
            }
        }
        totalCount = json.optInt("total", rowCount);
        startRow = json.optInt("start", 0);
    }

    /** The data ids of the columns, in their order. */
    public int[] getColumnIds() {
        return ids.clone();
    }

    /** The index of the column of data id, or -1. */
    public int getColumnIndex(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The cells of the column of data id, or null where the table has no such column. */
    public String[] getData(int id) {
        int index = getColumnIndex(id);
        return index < 0 ? null : columns[index];
    }

    public int[] getDataColor(int id) {
        int index = getColumnIndex(id);
        return index < 0 ? null : colors[index];
    }

    public boolean hasData(int id) {
        return getColumnIndex(id) >= 0;
    }

    /** The column of data id; a number that names no column is taken as a column index. */
    public String[] getColumnData(int idOrIndex) {
        int index = getColumnIndex(idOrIndex);
        if (index < 0 && idOrIndex >= 0 && idOrIndex < columns.length) {
            index = idOrIndex;
        }
        return index < 0 ? null : columns[index];
    }

    public String[] getStringData(int id) {
        return getData(id);
    }

    public int[] getValues(int id) {
        return getDataColor(id);
    }

    public int[] getIntData(int id) {
        return getDataColor(id);
    }

    /** The data id under which field id stands: the same id where the table holds it, else -1. */
    public int getDataId(int id) {
        return hasData(id) ? id : -1;
    }

    public Object getExtData(int id) {
        return extData.get(id);
    }

    public int getRow() {
        return rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getCol() {
        return ids.length;
    }

    public int getColumnCount() {
        return ids.length;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStartRow() {
        return startRow;
    }

}
