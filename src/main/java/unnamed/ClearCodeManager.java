package unnamed;

public class ClearCodeManager {

    public interface CountdownListener {
    }


    private static ClearCodeManager sInstance;

    public static synchronized ClearCodeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClearCodeManager();
        }
        return sInstance;
    }

    private boolean countingDown;

    public void addListener(ClearCodeManager.CountdownListener countdownListener) {
    }

    public void addTimerListener(ClearCodeManager.CountdownListener countdownListener) {
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public boolean needClearCode() {
        return false;
    }

    public void register(ClearCodeManager.CountdownListener countdownListener) {
    }

    public void removeListener(ClearCodeManager.CountdownListener countdownListener) {
    }

    public void removeTimerListener(ClearCodeManager.CountdownListener countdownListener) {
    }

    public void start(int value, ClearCodeManager.CountdownListener countdownListener) {
    }

    public void startCountdown(int value, ClearCodeManager.CountdownListener countdownListener) {
    }

    public void startTimer() {
    }

    public void startTimer(int value, ClearCodeManager.CountdownListener countdownListener) {
    }

    public void unregister(ClearCodeManager.CountdownListener countdownListener) {
    }
}
