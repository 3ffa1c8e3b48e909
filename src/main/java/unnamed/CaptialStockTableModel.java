package unnamed;

import com.evtanix.android.component.CaptialStockListDragableTable;

/** The rows of the capital page's stock list (CaptialStockListDragableTable) under its column ids. */
public class CaptialStockTableModel extends TableModel {

    public CaptialStockTableModel(CaptialStockListDragableTable table) {
        super(table);
        columnIds = CaptialStockListDragableTable.getColumnIds();
        tableNames = CaptialStockListDragableTable.getTableNames(table);
    }
}
