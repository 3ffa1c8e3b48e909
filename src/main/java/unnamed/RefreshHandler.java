package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * A refresh throttle on the main thread: as a click listener it lets a click through to the
 * refresh only when the last one is at least RefreshClickHandler.MIN_INTERVAL_MS old (pages
 * loosen it through canRefresh); destroy drops what it still holds.
 */
public class RefreshHandler extends Handler implements View.OnClickListener {

    private Object target;
    private long lastRefresh = -RefreshClickHandler.MIN_INTERVAL_MS;

    public RefreshHandler(Object target) {
        super(Looper.getMainLooper());
        this.target = target;
    }

    public boolean canRefresh() {
        return SystemClock.elapsedRealtime() - lastRefresh >= RefreshClickHandler.MIN_INTERVAL_MS;
    }

    @Override
    public void onClick(View v) {
        if (target instanceof View.OnClickListener && canRefresh()) {
            lastRefresh = SystemClock.elapsedRealtime();
            ((View.OnClickListener) target).onClick(v);
        }
    }

    public void destroy() {
        removeCallbacksAndMessages(null);
        target = null;
    }
}
