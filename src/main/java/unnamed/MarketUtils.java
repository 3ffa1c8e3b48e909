package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Rules by a stock's market id. A market id is a number whose high four bits name the exchange and
 * whose low four bits the kind of security, 0 being the exchange's index: the code names 16 (the
 * Shanghai index), 32 (the Shenzhen index) and 176 (a Hong Kong index, which has no stock type),
 * and the stocks are 17 (Shanghai A shares) and 33 (Shenzhen A shares). So Shanghai is 16 to 31,
 * Shenzhen 32 to 47 and Hong Kong 176 to 191. No market id of this build names the US, futures or
 * other foreign markets: their checks answer false.
 */
public class MarketUtils {

    static final int SHANGHAI = 0x1;
    static final int SHENZHEN = 0x2;
    static final int HONG_KONG = 0xB;

    /** The market id as a number, -1 when it is none. */
    static int id(String market) {
        if (market == null) {
            return -1;
        }
        try {
            int id = Integer.parseInt(market.trim());
            return id >= 0 ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int exchange(String market) {
        int id = id(market);
        return id < 0 ? -1 : id >> 4;
    }

    private static boolean isIndex(String market) {
        int id = id(market);
        return id >= 0 && (id & 0xF) == 0;
    }

    private static boolean isMainland(String market) {
        int e = exchange(market);
        return e == SHANGHAI || e == SHENZHEN;
    }

    private static boolean isHongKong(String market) {
        return exchange(market) == HONG_KONG;
    }

    private static String marketOf(Object stockInfo) {
        if (stockInfo == null) {
            return null;
        }
        try {
            Object v = stockInfo.getClass().getField("mMarket").get(stockInfo);
            return v == null ? null : v.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** An exchange's index (market 16, 32, 176 ...). */
    public static boolean isIndexMarket(String market) {
        return (isMainland(market) || isHongKong(market)) && isIndex(market);
    }

    /**
     * Whether the market is of the kind: MarketTypeConstants.TJD_TYPE, the Shanghai and Shenzhen
     * A shares, whose holdings take condition orders.
     */
    public static boolean belongsTo(String market, int type) {
        return type == MarketTypeConstants.TJD_TYPE && com.evtanix.util.HexinUtils.isMarketIdHSA(market);
    }

    /** Sector indexes: no market id of this build names one. */
    public static boolean isSectorMarket(String market) {
        return false;
    }

    /** Shanghai and Shenzhen stocks (not their indexes). */
    public static boolean isStockMarket(String market) {
        return isMainland(market) && !isIndex(market);
    }

    /** Markets whose quotes the pages show: Shanghai, Shenzhen and Hong Kong. */
    public static boolean isSupportedMarket(String market) {
        return isMainland(market) || isHongKong(market);
    }

    /** Hong Kong, with its longer trading day, has the other period list. */
    public static boolean isAltPeriodMarket(String market) {
        return isHongKong(market);
    }

    public static boolean isExtendedPeriodMarket(String market) {
        return isHongKong(market);
    }

    /** The extended markets whose k-line head shows the extended fields: Hong Kong stocks. */
    public static boolean isExtendedMarket(String market) {
        return isHongKong(market) && !isIndex(market);
    }

    /** The second extended market (the US): not in this build. */
    public static boolean isSecondExtendedMarket(String market) {
        return false;
    }

    /** The index k-line with the special fields: the Hong Kong indexes. */
    public static boolean isDpSpecialMarket(String market) {
        return isHongKong(market) && isIndex(market);
    }

    /** Markets whose order page shows the position tips: the Shanghai and Shenzhen stocks. */
    public static boolean isPositionTipMarket(String market) {
        return isStockMarket(market);
    }

    public static boolean isCangweiTipMarket(String market) {
        return isStockMarket(market);
    }

    public static boolean isHoldingTipMarket(String market) {
        return isStockMarket(market);
    }

    /** Hong Kong (or US) stocks (EQBasicStockInfo's market). */
    public static boolean isHKUS(Object stockInfo) {
        return isHongKong(marketOf(stockInfo));
    }

    /** The voice entry serves Shanghai and Shenzhen stocks and indexes. */
    public static boolean isVoiceAccessSupported(Object stockInfo) {
        return isMainland(marketOf(stockInfo));
    }

    /** The k-line's finance entry is for Shanghai and Shenzhen stocks (EQBasicStockInfo's market). */
    public static boolean needsKlineIcon(Object stockInfo) {
        return isStockMarket(marketOf(stockInfo));
    }

    /** Overseas stocks: Hong Kong's. */
    public static boolean isOverseasMarket(String market) {
        return isHongKong(market) && !isIndex(market);
    }

    public static boolean isOverseasIndexMarket(String market) {
        return isHongKong(market) && isIndex(market);
    }

    /** Other foreign markets (US, forex): not in this build. */
    public static boolean isForeignMarket(String market) {
        return false;
    }

    /** Futures markets: not in this build. */
    public static boolean isFuturesMarket(String market) {
        return false;
    }

    /** A stock code that can be traded: six digits (Shanghai, Shenzhen) or five (Hong Kong). */
    public static boolean isValidCode(String code) {
        return code != null && code.trim().matches("\\d{5,6}");
    }

    /** Opens the app store's page of the app pkg. */
    public static void openMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("MarketUtils", "no app store");
        }
    }
}
