package unnamed;

import com.evtanix.android.component.CaptialStockListDragableTable;

/** The rows of the capital page's stock list: one a row of its model, made by the table. */
public class CaptialStockTableAdapter extends TableAdapter {

    public CaptialStockTableAdapter(CaptialStockListDragableTable table) {
        super(table);
    }
}
