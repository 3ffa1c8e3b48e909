package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** Cancel of the bank-to-securities confirmation: closes it, the transfer is not confirmed. */
public class ConfirmCancelListener implements DialogInterface.OnClickListener {

    public ConfirmCancelListener(WeiTuoBankToStockLayout layout) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
