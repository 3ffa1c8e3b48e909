package unnamed;

import com.evtanix.util.HexinUtils;

/** Lengths and checks of arrays and lists (0 for null), and what a new sign-in clears. */
public class ArrayUtils {

    public static boolean allHaveLength(int length, String[][] arrays) {
        return ListUtils.allHaveLength(length, arrays);
    }

    public static int getSize(Object value) {
        return ListUtils.size(value);
    }

    public static int getIntArrayLength(int[] ints) {
        return ints == null ? 0 : ints.length;
    }

    public static int length(int[] ints) {
        return getIntArrayLength(ints);
    }

    public static int getLength(String[] strings) {
        return strings == null ? 0 : strings.length;
    }

    public static int getStringArrayLength(String[] strings) {
        return getLength(strings);
    }

    public static boolean isAllNotEmpty(String[] strings) {
        return ListUtils.isAllNotEmpty(strings);
    }

    /** After a sign-in: the trade accounts of the user before are dropped. */
    public static void clearCache() {
        AccountManager.getInstance().clearAccounts();
    }

    public static void reset() {
        clearCache();
    }

    /** Counts a visit of the trading page of the given kind. */
    public static void reportPage(int page) {
        Statistics.record(1, "page_" + page, null);
    }

    /** Opens the broker's account-opening page (the address that the entry holds). */
    public static void openAccount(Object info) {
        if (info instanceof String) {
            HexinUtils.openWithExternalWebView((String) info);
        }
    }
}
