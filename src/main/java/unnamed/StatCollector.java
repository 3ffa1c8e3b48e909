package unnamed;

/**
 * The older pages' statistics recorder (AppCore.getStatCollector()): each click or touch that a page
 * reports under its key ("register.login", "mailregister.sendmail" ...) is one record of Statistics,
 * with the time it happened.
 */
public class StatCollector {

    private static final StatCollector INSTANCE = new StatCollector();

    static StatCollector getInstance() {
        return INSTANCE;
    }

    /** The time of a record: now, in milliseconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** The time of a record (the SMS registration's name of getTimestamp). */
    public static long getDefaultParam() {
        return getTimestamp();
    }

    /** The time of a record (the market sort dialog's name of getTimestamp). */
    public static long getCurrentStat() {
        return getTimestamp();
    }

    /** The time of a record (the operator login's name of getTimestamp). */
    public static long now() {
        return getTimestamp();
    }

    /** Records the event key of the given type at the given time. */
    public void record(String key, int type, long time) {
        Statistics.record(type, key, time);
    }

    public void collect(String key, int type, long time) {
        record(key, type, time);
    }
}
