package unnamed;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Shows the bank-to-securities confirmation of an answer 3014 on the UI thread. */
public class ShowConfirmRunnable implements Runnable {

    private final WeiTuoBankToStockLayout layout;
    private final Message2 message;

    public ShowConfirmRunnable(WeiTuoBankToStockLayout layout, Message2 message) {
        this.layout = layout;
        this.message = message;
    }

    @Override
    public void run() {
        WeiTuoBankToStockLayout.accessShowConfirmDialog(layout, message);
    }
}
