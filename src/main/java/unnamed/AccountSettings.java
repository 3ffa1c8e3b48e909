package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * The settings of the trading pages' "today's profit": the server's time (the Date of its last
 * answer, RequestSender.serverDate; this device's until there is one) and its month, and the
 * profit model. No model is delivered in this build: the pages show the profit of the holdings.
 */
public class AccountSettings {

    private static AccountSettings sInstance;

    public static synchronized AccountSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AccountSettings();
        }
        return sInstance;
    }

    private boolean loaded;

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long getServerTime() {
        Date server = RequestSender.serverDate;
        return server != null ? server.getTime() : getCurrentTime();
    }

    /** The server's month, 1 to 12, as text. */
    public String getMonth(boolean server) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(server ? getServerTime() : getCurrentTime());
        return String.valueOf(c.get(Calendar.MONTH) + 1);
    }

    /** The profit model (1, 2 special models; 0 the holdings' profit): 0. */
    public int getTxModel(boolean server) {
        return 0;
    }

    public int getMode(boolean server) {
        return getTxModel(server);
    }

    public int getTimeMode(boolean server) {
        return getTxModel(server);
    }

    /** Whether a profit model is delivered: none is. */
    public boolean isTxSupported(boolean server) {
        return false;
    }

    public boolean isEnabled(boolean server) {
        return isTxSupported(server);
    }

    /** Whether it is trading time by the server's clock. */
    public boolean isValidTime(boolean server) {
        return TradeTimeUtil.isTradeTime(new Date(server ? getServerTime() : getCurrentTime()));
    }

    /**
     * Whether data kept at time (a saved table's time) is of the session that runs now: taken in
     * trading time on the same day as now. The pages drop older data during trading time.
     */
    public boolean isAllowed(long time, boolean server) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(server ? getServerTime() : getCurrentTime());
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
                && TradeTimeUtil.isTradeTime(then.getTime());
    }

    public boolean isValid(long time, boolean server) {
        return isAllowed(time, server);
    }

    public void init() {
        loaded = true;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return loaded;
    }
}
