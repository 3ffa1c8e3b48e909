package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeiTuoBankToStockLayout;

/** OK of the bank-to-securities confirmation (answer 3014): confirms the transfer (reqctrl 6013). */
public class ConfirmOkListener implements DialogInterface.OnClickListener {

    private final WeiTuoBankToStockLayout layout;

    public ConfirmOkListener(WeiTuoBankToStockLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppCore.forceRequest(WeiTuoBankToStockLayout.FRAME_ID, WeiTuoBankToStockLayout.PAGE_ID,
                layout.getInstanceid(), "reqctrl=6013");
        dialog.dismiss();
    }
}
