package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * The landscape self-stock list's answers (LandScapeCurvePageStockList): a quote table answer
 * becomes the list's window (the request's columns, see StuffTableParser), and a new window keeps
 * the cells that its answer left empty from the window before it.
 */
public final class TableDataParser {

    private TableDataParser() {
    }

    /** The answer's rows under the columns of collect; null for an answer that is no table. */
    public static ColumnModel parseStruct(BaseMessage message, ColumnDragableTable.BaseDataCollect collect,
            String[] headerNames) {
        return StuffTableParser.parse(message, collect, headerNames);
    }

    /** The window of the list that model holds; null without a model. */
    public static StockTableData toTableData(ColumnModel model) {
        if (model == null) {
            return null;
        }
        StockTableData table = new StockTableData();
        table.columnIds = model.dataIds;
        table.values = model.getValues();
        table.colors = model.getColors();
        table.rowCount = model.getRowCount();
        table.startRow = model.getStartRow();
        table.totalRowCount = model.getTotalCount();
        return table;
    }

    /**
     * Fills the cells that table's answer left empty with those of the same stock row (the same
     * place in the whole list) and column in previous.
     */
    public static void mergeTableData(StockTableData table, StockTableData previous) {
        if (table == null || previous == null || table.values == null || table.columnIds == null) {
            return;
        }
        int shift = table.getStartRow() - previous.getStartRow();
        for (int row = 0; row < table.values.length; row++) {
            String[] cells = table.values[row];
            for (int c = 0; cells != null && c < cells.length && c < table.columnIds.length; c++) {
                String old = cells[c] == null ? previous.getValueById(row + shift, table.columnIds[c]) : null;
                if (old != null) {
                    cells[c] = old;
                    table.colors[row][c] = previous.getColor(row + shift, table.columnIds[c]);
                }
            }
        }
    }
}
