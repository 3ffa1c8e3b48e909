package unnamed;

import java.util.Calendar;

/**
 * Whether now is an application time: the trading day's sessions (9:30-11:30, 13:00-15:00, Monday
 * to Friday), and, for a given "HHmm", from that time to the close of the day's trading. The
 * new-share reminder (WeituoStockApplyNotification) takes a time in those sessions.
 */
public class TradeTimeChecker {

    private static final TradeTimeChecker INSTANCE = new TradeTimeChecker();

    public static TradeTimeChecker getInstance() {
        return INSTANCE;
    }

    public boolean isInTime(String hhmm, boolean tradingDayOnly) {
        return isInTime(hhmm, tradingDayOnly, Calendar.getInstance());
    }

    /** Whether hour:minute lies in the day's sessions (the times a reminder to apply may ring). */
    public boolean isValidTime(int hour, int minute) {
        int minutes = hour * 60 + minute;
        return (minutes >= 9 * 60 + 30 && minutes < 11 * 60 + 30) || (minutes >= 13 * 60 && minutes < 15 * 60);
    }

    boolean isInTime(String hhmm, boolean tradingDayOnly, Calendar now) {
        int day = now.get(Calendar.DAY_OF_WEEK);
        if (tradingDayOnly && (day == Calendar.SATURDAY || day == Calendar.SUNDAY)) {
            return false;
        }
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean inSession = isValidTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        if (hhmm == null || hhmm.length() != 4) {
            return inSession;
        }
        int from = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
        return inSession && minutes >= from;
    }
}
