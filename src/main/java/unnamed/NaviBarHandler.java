package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.SelfcodeNaviBar;

/** Shows the user's new name (WHAT_NAME_CHANGE) on the self-stock title bar, on the UI thread. */
public class NaviBarHandler extends Handler {

    private final SelfcodeNaviBar bar;

    public NaviBarHandler(SelfcodeNaviBar bar) {
        super(Looper.getMainLooper());
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SelfcodeNaviBar.WHAT_NAME_CHANGE) {
            SelfcodeNaviBar.showName(bar, (String) msg.obj);
        }
    }
}
