/*
 * Carries one holdings answer as per-row maps, filled through setters after an empty construction.
 * The setters for row count, total size, headers, start index and ids write the inherited
 * QueryResult fields, so the base class sees the same answer; getValue reads from the per-row maps
 * instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The holdings of a capital page's list (ZCChiCangList): each row a map of data id to text and one
 * of data id to colour, under the column ids (ids) and colour ids (colorIds) that the rows carry.
 */
public class ChiCangQueryResult extends QueryResult {

    private final int pageId;
    private int[] ids = new int[0];
    private int[] colorIds = new int[0];
    private int column;
    private List<HashMap<Integer, String>> valueList = new ArrayList<>();
    private List<HashMap<Integer, Integer>> colorList = new ArrayList<>();

    public ChiCangQueryResult(int pageId) {
        // Starts with empty arrays; nothing is readable until the setters run.
        super(new int[0], new String[0][], new int[0][], new String[0]);
        this.pageId = pageId;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
        // Also set as dataIds, keeping the base class's column list in step with ids.
        this.dataIds = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public void setColorIds(int[] colorIds) {
        this.colorIds = colorIds;
    }

    public int[] getColorIds() {
        return colorIds;
    }

    public void setRow(int row) {
        this.rows = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setValueList(List<HashMap<Integer, String>> valueList) {
        this.valueList = valueList;
    }

    public void setColorList(List<HashMap<Integer, Integer>> colorList) {
        this.colorList = colorList;
    }

    public void setTotalSize(int totalSize) {
        this.totalRows = totalSize;
    }

    public void setHeaders(String[] headers) {
        this.headerNames = headers;
    }

    public void setStartIndex(int startIndex) {
        this.startRow = startIndex;
    }

    public HashMap<Integer, String> getRowValues(int row) {
        // A row outside the list yields a fresh empty map, so getValue returns null rather than
        // throwing: with 3 rows, row 5 or -1 gives null.
        return row >= 0 && row < valueList.size() ? valueList.get(row) : new HashMap<Integer, String>();
    }

    public HashMap<Integer, Integer> getRowColors(int row) {
        return row >= 0 && row < colorList.size() ? colorList.get(row) : new HashMap<Integer, Integer>();
    }

    @Override
    public String getValue(int row, int id) {
        return getRowValues(row).get(id);
    }
}
