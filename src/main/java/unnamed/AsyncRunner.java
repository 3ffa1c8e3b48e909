package unnamed;

/** Runs work off or on the UI thread, and hands the carrier's one-key login token on. */
public class AsyncRunner {

    /** Runs r on a background thread when inBackground, else on the UI thread. */
    public static void run(Runnable r, boolean inBackground) {
        if (inBackground) {
            ThreadPoolManager.getExecutor().execute(r);
        } else {
            UiThreadHelper2.runOnUiThread(r);
        }
    }

    /** Keeps the token that the carrier's number check returned, for the one-key login. */
    public static void execute(String token) {
        SimCardUtils.setToken(token);
    }
}
