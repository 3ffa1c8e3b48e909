package unnamed;

import android.view.View;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Shows (0) or hides (8) one of the bank-to-securities page's controls on the UI thread. */
public class VisibilityRunnable implements Runnable {

    private final View view;
    private final int visibility;

    public VisibilityRunnable(WeiTuoBankToStockLayout layout, View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
