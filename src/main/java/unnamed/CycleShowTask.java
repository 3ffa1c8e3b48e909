package unnamed;

import com.evtanix.plat.android.ui.component.AndroidViewScroller;

/** Posted by AndroidViewScroller.onScreenChange: shows the screen after the current one. */
public class CycleShowTask implements Runnable {

    private final AndroidViewScroller scroller;

    public CycleShowTask(AndroidViewScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        AndroidViewScroller.scrollToScreen(scroller, AndroidViewScroller.getCurrentScreen(scroller) + 1);
    }
}
