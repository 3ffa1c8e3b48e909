package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Dates as the trade pages show them; trade dates are "yyyyMMdd", months "yyyyMM". */
public class DateUtils {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    private static final long DAY = 24L * 3600 * 1000;

    public static String convertDate(String text, String inPattern, String outPattern) {
        return DateFormatUtil.convert(text, inPattern, outPattern);
    }

    public static String convertDateFormat(String text, String inPattern, String outPattern) {
        return DateFormatUtil.convert(text, inPattern, outPattern);
    }

    public static String convertFormat(String text, String inPattern, String outPattern) {
        return DateFormatUtil.convert(text, inPattern, outPattern);
    }

    public static String formatDate(String text, String inPattern, String outPattern) {
        return DateFormatUtil.convert(text, inPattern, outPattern);
    }

    /** A trade date (yyyyMMdd) in outPattern. */
    public static String formatDate(String text, String outPattern) {
        return DateFormatUtil.convert(text, "yyyyMMdd", outPattern);
    }

    public static String format(String text, String outPattern) {
        return formatDate(text, outPattern);
    }

    /** A date in outPattern: a trade date (yyyyMMdd) when fromDay, else a month (yyyyMM). */
    public static String formatDate(String text, String outPattern, boolean fromDay) {
        return DateFormatUtil.convert(text, fromDay ? "yyyyMMdd" : "yyyyMM", outPattern);
    }

    public static String formatTime(long millis, String pattern) {
        return DateFormatUtil.format(new Date(millis), pattern);
    }

    /** The time of text in pattern, in milliseconds; 0 when it can't be read. */
    public static long parseDate(String text, String pattern) {
        Date date = DateFormatUtil.parseDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static long parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static String reformatDate(String text, String inPattern, String outPattern) {
        return DateFormatUtil.convert(text, inPattern, outPattern);
    }

    /** The months from start to end (a date, milliseconds, or yyyyMMdd text), newest first, as yyyyMM. */
    public static String[] getMonthsBetween(String start, Object end) {
        String to;
        if (end instanceof Date) {
            to = DateFormatUtil.format((Date) end, "yyyyMMdd");
        } else if (end instanceof Number) {
            to = DateFormatUtil.format(new Date(((Number) end).longValue()), "yyyyMMdd");
        } else {
            to = end == null ? null : end.toString();
        }
        return getMonthList(start, to).toArray(new String[0]);
    }

    /** Whole days from today to a time given in seconds since 1970 (negative once it is past). */
    public static int getDayDiff(long seconds) {
        return (int) Math.floorDiv(seconds * 1000L - today(), DAY);
    }

    public static long addDays(long millis, int days) {
        return millis + days * DAY;
    }

    /** The day (yyyyMMdd) days after date (yyyyMMdd); date itself when it is no day. */
    public static String addDays(String date, int days) {
        Date d = DateFormatUtil.parseDate(date, "yyyyMMdd");
        return d == null ? date : DateFormatUtil.format(new Date(addDays(d.getTime(), days)), "yyyyMMdd");
    }

    /** Today's start, in milliseconds. */
    public static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The months from start to end (both yyyyMMdd or yyyyMM), newest first, as yyyyMM. */
    public static List<String> getMonthList(String start, String end) {
        List<String> months = new ArrayList<>();
        Date from = month(start);
        Date to = month(end);
        if (from == null || to == null) {
            return months;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(to);
        while (!c.getTime().before(from)) {
            months.add(DateFormatUtil.format(c.getTime(), "yyyyMM"));
            c.add(Calendar.MONTH, -1);
        }
        return months;
    }

    private static Date month(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        return DateFormatUtil.parseDate(t.length() >= 6 ? t.substring(0, 6) : t, "yyyyMM");
    }

    /** The day before a query range's start (yyyyMMdd): where the previous range ends. */
    public static String getPreviousEndDate(String start) {
        Date date = DateFormatUtil.parseDate(start, "yyyyMMdd");
        return date == null ? start : DateFormatUtil.format(new Date(date.getTime() - DAY), "yyyyMMdd");
    }

    /** The first day of the month before end's (yyyyMMdd): a query range of about one month. */
    public static String getRangeStartDate(String end) {
        Date date = DateFormatUtil.parseDate(end, "yyyyMMdd");
        if (date == null) {
            return end;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return DateFormatUtil.format(c.getTime(), "yyyyMMdd");
    }

    /** The default query range: from the first day of last month to today (yyyyMMdd). */
    public static String[] getDefaultDateRange() {
        String end = DateFormatUtil.format(new Date(), "yyyyMMdd");
        return new String[]{getRangeStartDate(end), end};
    }

    /** Whether date (yyyyMMdd, or a server date-time when !compact) is today. */
    public static boolean isToday(String date, boolean compact) {
        Date d = DateFormatUtil.parseDate(date, compact ? "yyyyMMdd" : DateFormatUtil.SERVER_PATTERN);
        return d != null && DateFormatUtil.getDayOffset(d) == 0;
    }
}
