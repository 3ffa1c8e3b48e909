package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.DBXGTable;
import com.evtanix.android.component.OrderList;

/** The OK button of the paid stock pick's order list (DBXGTable): it opens the chosen entry's address. */
public class OrderConfirmListener implements DialogInterface.OnClickListener {

    private final DBXGTable table;
    private final OrderList orderList;

    public OrderConfirmListener(DBXGTable table, OrderList orderList) {
        this.table = table;
        this.orderList = orderList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResultItem item = orderList.getSelectedItem();
        if (item != null) {
            DBXGTable.openHref(table, item.getHref());
        }
    }
}
