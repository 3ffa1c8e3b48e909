package unnamed;

/**
 * The capital pages' switch: whether the capital view (ordinary or margin) may switch its mode and
 * which mode it shows (1 the account's capital, 2 its profit), and the clock that their refreshes
 * go by (the server's time, RequestSender.serverDate, where it is known).
 */
public class CapitalSwitchHelper {

    public static final int MODE_CAPITAL = 1;
    public static final int MODE_PROFIT = 2;

    private static final CapitalSwitchHelper INSTANCE = new CapitalSwitchHelper();

    private boolean ordinaryEnabled = true;
    private boolean marginEnabled = true;
    private int ordinaryMode = MODE_CAPITAL;
    private int marginMode = MODE_CAPITAL;

    public static CapitalSwitchHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(boolean isMargin) {
        return isMargin ? marginEnabled : ordinaryEnabled;
    }

    public boolean isSwitchOn(boolean isMargin) {
        return isEnabled(isMargin);
    }

    /** Whether the switch is on for the margin (true) or the ordinary capital view. */
    public boolean checkEnabled(boolean isMargin) {
        return isEnabled(isMargin);
    }

    public int getMode(boolean isMargin) {
        return isMargin ? marginMode : ordinaryMode;
    }

    public int getSwitchMode(boolean isMargin) {
        return getMode(isMargin);
    }

    /** Now, in milliseconds. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The server's time of its last answer, in milliseconds; now where none came yet. */
    public long getServerTime() {
        return RequestSender.serverDate != null ? RequestSender.serverDate.getTime() : System.currentTimeMillis();
    }
}
