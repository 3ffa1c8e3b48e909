package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the trading pages: sizes and checks of lists and arrays, the number formats of the
 * holdings and deals (two decimals, "--" for no value), the colour of a signed value, and the
 * trading session (leaving it, the bottom bar).
 */
public class ListUtils {

    private static final String NO_VALUE = "--";
    private static final int RED = 0xFFE93030;
    private static final int GREEN = 0xFF009933;
    private static final int NEUTRAL = 0xFF333333;
    private static int checkMode;

    // ---- sizes and checks ------------------------------------------------------------------

    /** The size of a collection, map, array or text; 0 for null. */
    public static int size(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).size();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).size();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value);
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length();
        }
        return 1;
    }

    public static int sizeOf(Object value) {
        return size(value);
    }

    public static int getSize(Object value) {
        return size(value);
    }

    public static int getMapSize(Map<String, String> map) {
        return size(map);
    }

    public static boolean isEmpty(Object value) {
        return size(value) == 0;
    }

    public static boolean allNotNull(Object[] objects) {
        if (objects == null) {
            return false;
        }
        for (Object o : objects) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean allNotNull(List<?> list, List<?> list1) {
        return list != null && list1 != null;
    }

    /** Whether each array has at least length entries (so that indexes below length are safe). */
    public static boolean allHaveLength(int length, String[][] arrays) {
        if (arrays == null) {
            return false;
        }
        for (String[] a : arrays) {
            if (a == null || a.length < length) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkArrayLength(int length, String[][] arrays) {
        return allHaveLength(length, arrays);
    }

    public static boolean isAllNotEmpty(String[] texts) {
        if (texts == null) {
            return false;
        }
        for (String t : texts) {
            if (TextUtils.isEmpty(t)) {
                return false;
            }
        }
        return true;
    }

    /** The text as an int (its integer part), 0 when it is no number. */
    public static int parseInt(String text) {
        return (int) parseNumber(text);
    }

    /** The text as a number (thousands separators allowed), 0 when it is no number. */
    public static double parseNumber(String text) {
        try {
            return Double.parseDouble(text.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- numbers ---------------------------------------------------------------------------

    private static String two(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return NO_VALUE;
        }
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(double value) {
        return two(value);
    }

    /** An amount given as text with two decimals; text that is no number stays as it is. */
    public static String formatAmount(String value) {
        return NumberStringUtil.isNumber(value) ? two(parseNumber(value)) : value;
    }

    public static String formatAmountText(String value) {
        return formatAmount(value);
    }

    public static String formatDecimal(Object value) {
        if (value instanceof Number) {
            return two(((Number) value).doubleValue());
        }
        return value == null ? NO_VALUE : formatAmount(value.toString());
    }

    public static String formatNumber(double value) {
        return two(value);
    }

    public static String formatPrice(double value) {
        return two(value);
    }

    public static String formatValue(double value) {
        return two(value);
    }

    public static String formatCost(double value) {
        return two(value);
    }

    public static String formatUnitPrice(double value) {
        return two(value);
    }

    public static String getEmptyText() {
        return NO_VALUE;
    }

    public static String getPlaceholderText() {
        return NO_VALUE;
    }

    /** text in the colour of its sign: red above zero, green below, grey at zero or no number. */
    public static void setColoredText(TextView textView, String text, Context context) {
        if (textView == null) {
            return;
        }
        double v = parseNumber(text);
        int color = !NumberStringUtil.isNumber(text) || v == 0 ? NEUTRAL : v > 0 ? RED : GREEN;
        textView.setText(text);
        textView.setTextColor(ThemeManager.isDayTheme() ? color : color == NEUTRAL ? Color.LTGRAY : color);
    }

    public static void setColoredValue(TextView textView, String text, Context context) {
        setColoredText(textView, text, context);
    }

    // ---- accounts and markets --------------------------------------------------------------

    /** The account as its pages describe it: its broker and the account's last four characters. */
    public static String getAccountDesc(AccountInfo account) {
        if (account == null || TextUtils.isEmpty(account.getAccount())) {
            return "";
        }
        String number = account.getAccount();
        String tail = number.length() > 4 ? number.substring(number.length() - 4) : number;
        String qs = account.getQsId() == null ? "" : account.getQsId() + " ";
        return qs + "****" + tail;
    }

    /** A Hong Kong stock code: five digits. */
    public static boolean isHkStock(String code) {
        return code != null && code.trim().matches("\\d{5}");
    }

    /** The holdings mark Hong Kong stocks (through the Stock Connect). */
    public static boolean isHkMarketEnabled() {
        return true;
    }

    // ---- the trading session ---------------------------------------------------------------

    /** Leaves trading: every trade account is logged out. */
    public static void exitTrade(boolean notify) {
        AccountManager.getInstance().logout();
        if (notify) {
            LoginStateManager.getInstance().notifyLoginFail();
        }
    }

    public static void logout(boolean notify) {
        exitTrade(notify);
    }

    /** Makes the current trade account the active one again when a trading page comes back. */
    public static void checkTradeState(Context context) {
        AccountManager.getInstance().getCurrent(false);
    }

    /** Asks anew for the current account's holdings; a DataRequestManager.Callback hears the answer. */
    public static void requestChiCang(Object callback) {
        new DataRequestManager().requestChicang(true, AccountManager.getInstance().getCurrentAccount(),
                callback instanceof DataRequestManager.Callback ? (DataRequestManager.Callback) callback : null);
    }

    /** Shows the stock app's bottom bar only when visibility is VISIBLE. */
    public static void setBottomBarVisibility(int visibility) {
        Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin != null) {
            hexin.setBottomVisible(visibility == View.VISIBLE);
        }
    }

    /** The mode in which the trading pages check the account (5 on the margin page). */
    public static void setCheckMode(int mode) {
        checkMode = mode;
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runOnUiThread(Context context, Runnable task) {
        runOnUiThread(task);
    }
}
