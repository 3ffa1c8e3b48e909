/*
 * A main-looper Handler that maps two message codes from SelfcodeTableLandscape to its static show
 * and dismiss calls for one landscape list.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.SelfcodeTableLandscape;

/** Shows (SHOW_POP_UP_NOTICE) and closes (DISMISS_POP_UP_NOTICE) the landscape list's tip on the UI thread. */
public class PopupNoticeHandler extends Handler {

    private final SelfcodeTableLandscape landscape;

    public PopupNoticeHandler(SelfcodeTableLandscape landscape) {
        // Binding to the main looper lets the messages be sent from any thread while the tip still
        // changes on the UI thread. Codes other than these two are ignored.
        super(Looper.getMainLooper());
        this.landscape = landscape;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SelfcodeTableLandscape.SHOW_POP_UP_NOTICE) {
            SelfcodeTableLandscape.showPopupNotice(landscape);
        } else if (msg.what == SelfcodeTableLandscape.DISMISS_POP_UP_NOTICE) {
            SelfcodeTableLandscape.dismissPopupNotice(landscape);
        }
    }
}
