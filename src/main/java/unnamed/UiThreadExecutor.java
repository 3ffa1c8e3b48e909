package unnamed;

/** UI-thread work under this name goes through {@link UiThreadHelper2}. */
public class UiThreadExecutor {

    public static void post(Runnable r) {
        UiThreadHelper2.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        UiThreadHelper2.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        UiThreadHelper2.removeCallbacks(r);
    }
}
