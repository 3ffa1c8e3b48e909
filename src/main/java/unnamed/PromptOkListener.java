package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** OK of the bank-to-securities page's prompt: closes it. */
public class PromptOkListener implements DialogInterface.OnClickListener {

    public PromptOkListener(WeiTuoBankToStockLayout layout) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
