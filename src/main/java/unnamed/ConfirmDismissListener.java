package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** The bank-to-securities confirmation closed: nothing is left to do. */
public class ConfirmDismissListener implements DialogInterface.OnDismissListener {

    public ConfirmDismissListener(WeiTuoBankToStockLayout layout) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
