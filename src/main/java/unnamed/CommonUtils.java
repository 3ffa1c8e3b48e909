package unnamed;

import android.content.Context;
import android.app.Activity;

public class CommonUtils {
    public static String appendCommonParams(Context context, String text) {
        return null;
    }

    public static String appendRequestParams(String text, Context context) {
        return null;
    }

    public static String buildRequestUrl(String text) {
        return null;
    }

    public static String buildUrl(String text) {
        return null;
    }

    public static int dip2px(Context context, float value) {
        return 0;
    }

    public static String formatInfoText(String text) {
        return null;
    }

    public static String getOperator(Activity activity) {
        return null;
    }

    public static void hideSoftInput(Activity activity) {
    }

    public static boolean isEmpty(String text) {
        return false;
    }

    public static boolean isEqual(double value, int value1) {
        return false;
    }

    public static boolean isGifFile(String text) {
        return false;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return false;
    }

    public static boolean isNumber(String text) {
        return false;
    }

    public static boolean isSoftInputShown(Activity activity) {
        return false;
    }

    public static String maskBankAccount(String text) {
        return null;
    }

    public static double round(String text, int value) {
        return 0d;
    }
}
