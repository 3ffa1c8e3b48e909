package unnamed;

import java.util.Date;

public class DateFormatUtil {
    private static long currentTime;
    private static int currentTimeMillis;
    private static String today;

    public static String a(String text) {
        return null;
    }

    public static boolean a(Date date, Date date1) {
        return false;
    }

    public static String addSeconds(String text, int value) {
        return null;
    }

    public static boolean b(Date date, Date date1) {
        return false;
    }

    public static Date c(String text, String text1) {
        return null;
    }

    public static String convert(String text, String text1, String text2) {
        return null;
    }

    public static String convertDate(String text, String text1, String text2) {
        return null;
    }

    public static String convertDateFormat(String text, String text1, String text2) {
        return null;
    }

    public static String convertFormat(String text, String text1, String text2) {
        return null;
    }

    public static long currentTimeMillis() {
        return 0L;
    }

    public static int e() {
        return 0;
    }

    public static String format(String text, String text1, String text2) {
        return null;
    }

    public static String formatDate(String text, String text1) {
        return null;
    }

    public static String formatDate(String text, String text1, String text2) {
        return null;
    }

    public static long getCurrentTime() {
        return currentTime;
    }

    public static int getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public static int getDayOffset(Date date) {
        return 0;
    }

    public static String getToday() {
        return today;
    }

    public static boolean isAfter(Date date, Date date1) {
        return false;
    }

    public static boolean isBefore(Date date, Date date1) {
        return false;
    }

    public static boolean isBetween(Date date, Date date1, Date date2) {
        return false;
    }

    public static boolean isEmpty(String text) {
        return false;
    }

    public static boolean isExpired(Date date, Date date1) {
        return false;
    }

    public static String now() {
        return null;
    }

    public static Date parse(String text) {
        return null;
    }

    public static Date parseDate(String text, String text1) {
        return null;
    }

    public static String reformat(String text, String text1, String text2) {
        return null;
    }
}
