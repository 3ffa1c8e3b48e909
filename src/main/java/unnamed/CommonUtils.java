package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The fund app's common helpers: the same rules as StringUtils under the names the buy pages use,
 * and the parameters that every request of the fund app carries.
 */
public class CommonUtils {

    /** url with the parameters that every fund request carries (operator, sys, version). */
    public static String appendCommonParams(Context context, String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("operator", StringUtils.getOperator(context))
                .appendQueryParameter("sys", "android")
                .appendQueryParameter("version", StringUtils.getVersionName(context))
                .build().toString();
    }

    public static String appendRequestParams(String url, Context context) {
        return appendCommonParams(context, url);
    }

    public static String buildRequestUrl(String path) {
        return StringUtils.buildRequestUrl(path);
    }

    public static String buildUrl(String path) {
        return StringUtils.buildUrl(path);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatInfoText(String text) {
        return StringUtils.formatText(text);
    }

    public static String getOperator(Activity activity) {
        return StringUtils.getOperator(activity);
    }

    public static void hideSoftInput(Activity activity) {
        StringUtils.hideSoftInput(activity);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isNullOrEmpty(text);
    }

    public static boolean isEqual(double value, int other) {
        return StringUtils.isDoubleEqual(value, other);
    }

    /** Whether the file name is a GIF image's. */
    public static boolean isGifFile(String name) {
        return name != null && name.toLowerCase(java.util.Locale.ROOT).endsWith(".gif");
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return StringUtils.isNetworkAvailable(activity);
    }

    public static boolean isNumber(String text) {
        return StringUtils.isNumeric(text);
    }

    public static boolean isSoftInputShown(Activity activity) {
        return StringUtils.isSoftInputShown(activity);
    }

    public static String maskBankAccount(String account) {
        return StringUtils.formatBankAccount(account);
    }

    /** The number rounded half up to the given places, 0 when the text is no number. */
    public static double round(String text, int places) {
        if (!StringUtils.isNumeric(text)) {
            return 0d;
        }
        return new BigDecimal(text.trim()).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
