/*
 * Drives a countdown on a TimerTextView. The Android timer calls onTick every interval with the
 * time left and calls onFinish at the end, and both write format's text to the view.
 */
package unnamed;

import android.os.CountDownTimer;

import com.evtanix.android.fundtrade.view.TimerTextView;

import java.util.Locale;

/** Counts a time down on a TimerTextView, shown as hours:minutes:seconds, "00:00:00" at the end. */
public class TimeCountdown extends CountDownTimer {
    private final TimerTextView view;

    public TimeCountdown(long millis, int interval, TimerTextView view) {
        super(millis, interval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setText(format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        view.setText(format(0));
    }

    /**
     * For example, 3725000 ms gives 3725 s, so 01:02:05. Sub-second remainders are dropped, and
     * hours do not wrap, so 100 hours shows 100:00:00.
     */
    static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
