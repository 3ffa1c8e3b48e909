package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.GZDetailPriceTable;

/** Redraws a detail price table's values on the UI thread when its receive() posts HANDLER_UPDATE. */
public class TableHandler extends Handler {

    private final GZDetailPriceTable table;

    public TableHandler(GZDetailPriceTable table) {
        super(Looper.getMainLooper());
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GZDetailPriceTable.HANDLER_UPDATE) {
            table.refreshValues();
        }
    }
}
