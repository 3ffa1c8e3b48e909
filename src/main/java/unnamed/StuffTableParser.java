package unnamed;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Turns a quote table answer into a list's model: the request's columns in the request's order
 * (each column's values and colours, empty where the answer lacks the column), with the answer's
 * window (start row) and total row count.
 */
public final class StuffTableParser {

    private StuffTableParser() {
    }

    public static ColumnModel parse(BaseMessage message, ColumnDragableTable.BaseDataCollect config, String[] headerNames) {
        if (!(message instanceof StuffTableStruct)) {
            return null;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        int[] ids = config != null && config.dataIds != null ? config.dataIds : table.getColumnIds();
        int rows = table.getRowCount();
        String[][] values = new String[rows][ids.length];
        int[][] colors = new int[rows][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] column = table.getData(ids[c]);
            int[] columnColors = table.getDataColor(ids[c]);
            for (int r = 0; r < rows; r++) {
                values[r][c] = column != null && r < column.length ? column[r] : null;
                colors[r][c] = columnColors != null && r < columnColors.length ? columnColors[r] : 0;
            }
        }
        ColumnModel model = new ColumnModel(ids, values, colors, headerNames != null ? headerNames : new String[ids.length]);
        model.startRow = table.getStartRow();
        model.totalRows = Math.max(table.getTotalCount(), rows);
        return model;
    }
}
