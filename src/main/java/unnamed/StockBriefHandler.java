package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.AndroidStockBrief;

/** Redraws a stock brief's fields on the UI thread when its receive() posts HANDLER_UPDATE. */
public class StockBriefHandler extends Handler {

    private final AndroidStockBrief brief;

    public StockBriefHandler(AndroidStockBrief brief) {
        super(Looper.getMainLooper());
        this.brief = brief;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AndroidStockBrief.HANDLER_UPDATE) {
            brief.refreshFields();
        }
    }
}
