package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** The bank-to-securities page's prompt closed: nothing is left to do. */
public class PromptDismissListener implements DialogInterface.OnDismissListener {

    public PromptDismissListener(WeiTuoBankToStockLayout layout) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
