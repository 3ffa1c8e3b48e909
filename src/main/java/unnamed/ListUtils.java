package unnamed;

import java.util.Map;
import java.util.List;
import android.widget.TextView;
import android.content.Context;

public class ListUtils {
    private static int bottomBarVisibility;
    private static int checkMode;
    private static String emptyText;
    private static boolean hkMarketEnabled;
    private static String placeholderText;

    public static boolean allHaveLength(int value, String[][] stringss) {
        return false;
    }

    public static boolean allNotNull(Object[] objects) {
        return false;
    }

    public static boolean allNotNull(List<Object> list, List<Object> list1) {
        return false;
    }

    public static boolean checkArrayLength(int value, String[][] stringss) {
        return false;
    }

    public static void checkTradeState(Context context) {
    }

    public static void exitTrade(boolean flag) {
    }

    public static String formatAmount(double value) {
        return null;
    }

    public static String formatDecimal(Object arg) {
        return null;
    }

    public static String formatNumber(double value) {
        return null;
    }

    public static String formatPrice(double value) {
        return null;
    }

    public static String formatValue(double value) {
        return null;
    }

    public static String getAccountDesc(AccountInfo account) {
        return null;
    }

    public static String getEmptyText() {
        return emptyText;
    }

    public static int getMapSize(Map<String,String> map) {
        return 0;
    }

    public static String getPlaceholderText() {
        return placeholderText;
    }

    public static int getSize(String[] strings) {
        return 0;
    }

    public static boolean isAllNotEmpty(String[] strings) {
        return false;
    }

    public static boolean isEmpty(Object arg) {
        return false;
    }

    public static boolean isHkMarketEnabled() {
        return hkMarketEnabled;
    }

    public static void logout(boolean flag) {
    }

    public static void requestChiCang(Object arg) {
    }

    public static void runOnUiThread(Runnable task) {
    }

    public static void setBottomBarVisibility(int value) {
        bottomBarVisibility = value;
    }

    public static void setCheckMode(int value) {
        checkMode = value;
    }

    public static void setColoredText(TextView textView, String text, Context context) {
    }

    public static void setColoredValue(TextView textView, String text, Context context) {
    }

    public static int size(Object arg) {
        return 0;
    }
}
