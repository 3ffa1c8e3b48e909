package unnamed;

import android.content.Context;

public class MarketUtils {
    public static boolean isAltPeriodMarket(String text) {
        return false;
    }

    public static boolean isCangweiTipMarket(String text) {
        return false;
    }

    public static boolean isDpSpecialMarket(String text) {
        return false;
    }

    public static boolean isExtendedMarket(String text) {
        return false;
    }

    public static boolean isExtendedPeriodMarket(String text) {
        return false;
    }

    public static boolean isHKUS(Object arg) {
        return false;
    }

    public static boolean isHoldingTipMarket(String text) {
        return false;
    }

    public static boolean isIndexMarket(String text) {
        return false;
    }

    public static boolean isPositionTipMarket(String text) {
        return false;
    }

    public static boolean isSecondExtendedMarket(String text) {
        return false;
    }

    public static boolean isSectorMarket(String text) {
        return false;
    }

    public static boolean isStockMarket(String text) {
        return false;
    }

    public static boolean isSupportedMarket(String text) {
        return false;
    }

    public static boolean isValidCode(String text) {
        return false;
    }

    public static boolean isVoiceAccessSupported(Object arg) {
        return false;
    }

    public static void openMarket(Context context, String text) {
    }
}
