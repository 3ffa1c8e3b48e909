package unnamed;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Shows a text answer of the bank-to-securities page (its title and content) on the UI thread. */
public class ShowErrorRunnable implements Runnable {

    private final WeiTuoBankToStockLayout layout;
    private final ErrorMessage error;

    public ShowErrorRunnable(WeiTuoBankToStockLayout layout, ErrorMessage error) {
        this.layout = layout;
        this.error = error;
    }

    @Override
    public void run() {
        WeiTuoBankToStockLayout.accessShowDialog(layout, error.getTitle(), error.getContent());
    }
}
