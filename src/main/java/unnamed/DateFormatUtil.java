package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the fund pages show them. A text that does not match its pattern is given back as it
 * is by the conversions (and parses to null), so a page shows the raw server text rather than
 * nothing.
 */
public class DateFormatUtil {

    /** The server's date-time pattern. */
    static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** text read with inPattern, written with outPattern; text itself when it does not read. */
    public static String convert(String text, String inPattern, String outPattern) {
        Date date = parseDate(text, inPattern);
        return date == null ? text : format(date, outPattern);
    }

    public static String convertDate(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    public static String convertDateFormat(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    public static String convertFormat(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    public static String formatDate(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    public static String reformat(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    /** text (written as now() writes it) in outPattern. */
    public static String format(String text, String outPattern) {
        return convert(text, SERVER_PATTERN, outPattern);
    }

    public static String format(String text, String inPattern, String outPattern) {
        return convert(text, inPattern, outPattern);
    }

    /** A server date-time in outPattern. */
    public static String formatDate(String text, String outPattern) {
        return convert(text, SERVER_PATTERN, outPattern);
    }

    /** A server date-time as the news lists show it: "MM-dd HH:mm". */
    public static String formatNewsTime(String text) {
        return convert(text, SERVER_PATTERN, "MM-dd HH:mm");
    }

    /** A date as a server date-time, the pattern that addSeconds reads back. */
    public static String formatDate(Date date) {
        return format(date, SERVER_PATTERN);
    }

    /** A server date-time; text that is none throws (the callers catch it). */
    public static Date parse(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(text.trim());
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /** Now, as a server date-time. */
    public static String now() {
        return format(new Date(), SERVER_PATTERN);
    }

    /** Today as the date of a server date-time, to which a caller adds a time of day for parse(). */
    public static String getToday() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A server date-time seconds later. */
    public static String addSeconds(String text, int seconds) {
        Date date = parseDate(text, SERVER_PATTERN);
        return date == null ? text : format(new Date(date.getTime() + seconds * 1000L), SERVER_PATTERN);
    }

    /** Days from today to date: 0 today, 1 tomorrow, -1 yesterday. */
    public static int getDayOffset(Date date) {
        if (date == null) {
            return 0;
        }
        return (int) ((startOfDay(date) - startOfDay(new Date())) / (24L * 3600 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isAfter(Date date, Date other) {
        return date != null && other != null && date.after(other);
    }

    public static boolean isBefore(Date date, Date other) {
        return date != null && other != null && date.before(other);
    }

    /** start is not after now: the window has begun. */
    public static boolean hasStarted(Date start, Date now) {
        return start != null && now != null && !start.after(now);
    }

    /** end is after now: the window has not ended. */
    public static boolean hasNotEnded(Date end, Date now) {
        return end == null || (now != null && end.after(now));
    }

    /** date lies from start to end, both included (the buy confirm's cutoff window). */
    public static boolean isBetween(Date start, Date end, Date date) {
        return date != null && start != null && end != null && !date.before(start) && !date.after(end);
    }

    /** The deadline has passed. */
    public static boolean isExpired(Date deadline, Date now) {
        return deadline != null && now != null && now.after(deadline);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Days from date back to today: 0 today, 1 yesterday. */
    public static int daysFromToday(Date date) {
        return -getDayOffset(date);
    }
}
