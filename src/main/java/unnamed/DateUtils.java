package unnamed;

import java.util.List;

public class DateUtils {
    public static String DEFAULT_FORMAT;

    public static long addDays(long value, int value1) {
        return 0L;
    }

    public static String b(String text, String text1, String text2) {
        return null;
    }

    public static String convertDate(String text, String text1, String text2) {
        return null;
    }

    public static String convertFormat(String text, String text1, String text2) {
        return null;
    }

    public static String formatDate(String text, String text1, Object arg) {
        return null;
    }

    public static String formatTime(long value, String text) {
        return null;
    }

    public static List<String> getMonthList(String text, String text1) {
        return null;
    }

    public static String getPreviousEndDate(String text) {
        return null;
    }

    public static String getRangeStartDate(String text) {
        return null;
    }

    public static int now() {
        return 0;
    }

    public static long today() {
        return 0L;
    }
}
