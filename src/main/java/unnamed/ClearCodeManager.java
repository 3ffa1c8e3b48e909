package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The countdown of the "get check code" buttons: one countdown for all login and register pages
 * (each registers its listener), ticking once a second on the main thread. After a login the
 * countdown is cleared (startTimer()), so that a new code can be asked for at once.
 */
public class ClearCodeManager {

    /** Told when the countdown starts, each second left, and when it is over. */
    public interface CountdownListener {
        default void onTimerStarted(int seconds) {
        }

        default void onTimerChanged(int seconds) {
        }

        default void onTimerOver() {
        }
    }

    private static ClearCodeManager sInstance;

    public static synchronized ClearCodeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClearCodeManager();
        }
        return sInstance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CountdownListener> listeners = new ArrayList<>();
    private int remaining;
    private boolean countingDown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                finish();
            } else {
                for (CountdownListener l : copy()) {
                    l.onTimerChanged(remaining);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private synchronized List<CountdownListener> copy() {
        return new ArrayList<>(listeners);
    }

    private void finish() {
        handler.removeCallbacks(tick);
        countingDown = false;
        remaining = 0;
        for (CountdownListener l : copy()) {
            l.onTimerOver();
        }
    }

    public synchronized void addListener(ClearCodeManager.CountdownListener countdownListener) {
        if (countdownListener != null && !listeners.contains(countdownListener)) {
            listeners.add(countdownListener);
        }
    }

    public void addTimerListener(ClearCodeManager.CountdownListener countdownListener) {
        addListener(countdownListener);
    }

    public void register(ClearCodeManager.CountdownListener countdownListener) {
        addListener(countdownListener);
    }

    public synchronized void removeListener(ClearCodeManager.CountdownListener countdownListener) {
        listeners.remove(countdownListener);
    }

    public void removeTimerListener(ClearCodeManager.CountdownListener countdownListener) {
        removeListener(countdownListener);
    }

    public void unregister(ClearCodeManager.CountdownListener countdownListener) {
        removeListener(countdownListener);
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    /** Whether a countdown is running that a finished login should clear. */
    public boolean needClearCode() {
        return countingDown;
    }

    /** Starts a countdown of seconds (listener also registered); a running one starts over. */
    public void start(int seconds, ClearCodeManager.CountdownListener countdownListener) {
        addListener(countdownListener);
        handler.removeCallbacks(tick);
        remaining = seconds;
        countingDown = seconds > 0;
        for (CountdownListener l : copy()) {
            l.onTimerStarted(seconds);
        }
        if (countingDown) {
            handler.postDelayed(tick, 1000);
        } else {
            finish();
        }
    }

    public void startCountdown(int seconds, ClearCodeManager.CountdownListener countdownListener) {
        start(seconds, countdownListener);
    }

    public void startTimer(int seconds, ClearCodeManager.CountdownListener countdownListener) {
        start(seconds, countdownListener);
    }

    /** Clears the countdown: it is over now, and the pages may ask for a code again. */
    public void startTimer() {
        if (countingDown) {
            finish();
        }
    }
}
