/*
 * Handles the chart control's pop-up show and dismiss notices on the main looper, so a notice
 * posted from any thread acts on the control on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveCtrl;

/** The chart control's notice (RequestTimerTask): SHOW_POP_UP_NOTICE shows its tip, DISMISS_POP_UP_NOTICE hides it. */
public class CurveHandler extends Handler {

    private final CurveCtrl ctrl;

    public CurveHandler(CurveCtrl ctrl) {
        super(Looper.getMainLooper());
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == CurveCtrl.SHOW_POP_UP_NOTICE) {
            CurveCtrl.callShowPopupWindow(ctrl);
        } else if (msg.what == CurveCtrl.DISMISS_POP_UP_NOTICE) {
            CurveCtrl.callDismissPopup(ctrl);
        }
    }
}
