package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date that the profit and loss statements of the current position run up to. */
public class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    /**
     * today: today's date, else the date the position's data was last brought up to (today when it
     * has none); compact: yyyyMMdd, else yyyy-MM-dd.
     */
    public String getDate(boolean today, boolean compact) {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        PositionInfo position = PositionManager.getInstance().getCurrentPosition();
        if (!today && position != null && position.updateDate != null && position.updateDate.length() == 8) {
            date = position.updateDate;
        }
        return compact ? date : date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }
}
