/*
 * Steps the drawer's fling one frame per animation message, and ignores messages of any other
 * code.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.plat.android.ui.component.AndroidSlidingDrawerBase;

/** The sliding drawer's animation frames: each MSG_ANIMATE (1000) message steps its fling. */
public class DrawerHandler extends Handler {

    private static final int MSG_ANIMATE = 1000;

    private final AndroidSlidingDrawerBase drawer;

    public DrawerHandler(AndroidSlidingDrawerBase drawer, Object unused) {
        // Tied to the main looper whatever thread builds it, so each step touches the drawer's
        // views on the UI thread.
        super(Looper.getMainLooper());
        this.drawer = drawer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ANIMATE) {
            AndroidSlidingDrawerBase.tickFling(drawer);
        }
    }
}
