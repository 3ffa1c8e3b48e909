package unnamed;

import java.util.Calendar;
import java.util.Date;

/** The exchanges' trading hours: weekdays 9:30 to 11:30 and 13:00 to 15:00, by the server's time. */
public class TradeTimeUtil {

    /** Whether time is within the trading hours. */
    static boolean isTradeTime(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int day = c.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return false;
        }
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return (minute >= 9 * 60 + 30 && minute < 11 * 60 + 30) || (minute >= 13 * 60 && minute < 15 * 60);
    }

    /** Whether it is trading time now, by the time of the server's last answer (this device's without one). */
    public static boolean isTradeTime() {
        return isTradeTime(new Date(AccountSettings.getInstance().getServerTime()));
    }
}
