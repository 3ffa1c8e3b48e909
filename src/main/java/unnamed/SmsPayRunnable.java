package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** Starts the SMS payment of a paid indicator on the main thread, once its settings came (CurveCtrl.receiveSMSPayConfigData). */
public class SmsPayRunnable implements Runnable {

    private final CurveCtrl ctrl;

    public SmsPayRunnable(CurveCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        CurveCtrl.callSmsPay(ctrl);
    }
}
