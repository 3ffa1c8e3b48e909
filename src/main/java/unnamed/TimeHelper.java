package unnamed;

/** The clock that timed refreshes read (milliseconds). */
public class TimeHelper {

    private static final TimeHelper INSTANCE = new TimeHelper();

    public static TimeHelper getInstance() {
        return INSTANCE;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
