package unnamed;

import android.os.SystemClock;

/**
 * How long a quote page took to show its data: made when the page comes to the front, it notes
 * when the page asked, when the answer came and when the page was first drawn after it; once
 * drawn (isComplete) the page hands it to the app's statistics (AppCore.recordTimer and its other
 * names). Each mark stands under the names the pages give it.
 */
public class RefreshTimer {

    private final long createdAt = SystemClock.elapsedRealtime();
    private long requestedAt = -1;
    private long receivedAt = -1;
    private long drawnAt = -1;

    /** The page asked for its data (again): the marks after it start over. */
    public void markRequest() {
        requestedAt = SystemClock.elapsedRealtime();
        receivedAt = -1;
        drawnAt = -1;
    }

    public void onRequest() {
        markRequest();
    }

    public void reset() {
        markRequest();
    }

    /** The answer came. */
    public void markReceive() {
        receivedAt = SystemClock.elapsedRealtime();
    }

    public void onReceive() {
        markReceive();
    }

    /** The page drew itself: the first draw after the answer completes the timer. */
    public void markDraw() {
        if (receivedAt >= 0 && drawnAt < 0) {
            drawnAt = SystemClock.elapsedRealtime();
        }
    }

    public void onDraw() {
        markDraw();
    }

    /** Whether the page showed the answer that it asked for. */
    public boolean isComplete() {
        return drawnAt >= 0;
    }

    public boolean isFinished() {
        return isComplete();
    }

    /** The record that the statistics keep: milliseconds to the answer and to the page's first draw after it. */
    @Override
    public String toString() {
        long wait = receivedAt < 0 ? -1 : receivedAt - (requestedAt >= 0 ? requestedAt : createdAt);
        long show = drawnAt < 0 ? -1 : drawnAt - createdAt;
        return "wait=" + wait + "ms,show=" + show + "ms";
    }
}
