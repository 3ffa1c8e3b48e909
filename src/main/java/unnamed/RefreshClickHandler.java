package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A refresh button's click listener that lets a click through to the refresh only when the last
 * one is at least MIN_INTERVAL_MS old; pages loosen or tighten it through canRefresh or
 * shouldBlock.
 */
public class RefreshClickHandler implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 1000;

    private View.OnClickListener delegate;
    private long lastRefresh = -MIN_INTERVAL_MS;

    public RefreshClickHandler(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    /** Whether enough time has passed since the last refresh. */
    public boolean canRefresh() {
        return SystemClock.elapsedRealtime() - lastRefresh >= MIN_INTERVAL_MS;
    }

    public boolean shouldBlock() {
        return !canRefresh();
    }

    @Override
    public void onClick(View v) {
        if (delegate == null || shouldBlock()) {
            return;
        }
        lastRefresh = SystemClock.elapsedRealtime();
        delegate.onClick(v);
    }

    /** Lets go of the refresh (when the page goes). */
    public void release() {
        delegate = null;
    }
}
