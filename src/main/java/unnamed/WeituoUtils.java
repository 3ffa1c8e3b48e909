package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The trading pages' rules for codes, volumes, prices and money. */
public class WeituoUtils {

    private static final Pattern CODE = Pattern.compile("\"(?:code|stockcode)\"\\s*:\\s*\"(\\w+)\"|\\b(\\d{6})\\b");
    private static volatile String availableMoney;

    /** The volume in shares: a count in lots (手) is 100 shares each, any other unit counts one. */
    public static long getVolumeWithUnit(long volume, String unit) {
        return "手".equals(unit) ? volume * 100L : volume;
    }

    /**
     * Codes of the STAR market (科创板, 688/689): their orders start at 200 shares, so the pages
     * step their volumes by 200 below that.
     */
    public static boolean isSpecialStockCode(String code) {
        return code != null && (code.startsWith("688") || code.startsWith("689"));
    }

    /** The account's available money as last fetched (AvailableMoneyRequest), null before. */
    public static String getAvailableMoney() {
        return availableMoney;
    }

    static void setAvailableMoney(String money) {
        availableMoney = money;
    }

    /**
     * The volume that money buys at price: whole minimum units (unit, e.g. 100 shares), no more
     * than the available money pays for and than the could-trade count allows. Example: money
     * 10000, price 10.5, unit 100 gives 900; with couldTrade 500 it gives 500. Anything not a
     * positive number gives 0.
     */
    public static BigInteger calculateVolumeByMoney(String money, String price, String unit, String available,
            String couldTrade, String priceUnit) {
        try {
            BigDecimal amount = new BigDecimal(money);
            if (NumberCheckUtils.isNumber(available)) {
                amount = amount.min(new BigDecimal(available));
            }
            BigDecimal perShare = new BigDecimal(price);
            BigInteger minUnit = new BigInteger(unit);
            if (amount.signum() <= 0 || perShare.signum() <= 0 || minUnit.signum() <= 0) {
                return BigInteger.ZERO;
            }
            BigDecimal shareFactor = BigDecimal.valueOf(getVolumeWithUnit(1, priceUnit));
            BigInteger volume = amount.divide(perShare.multiply(shareFactor), 0, RoundingMode.DOWN).toBigInteger();
            volume = volume.divide(minUnit).multiply(minUnit);
            if (NumberCheckUtils.isInteger(couldTrade)) {
                BigInteger limit = new BigInteger(couldTrade.trim());
                if (limit.signum() > 0 && volume.compareTo(limit) > 0) {
                    volume = limit.divide(minUnit).multiply(minUnit);
                }
            }
            return volume;
        } catch (NumberFormatException | ArithmeticException | NullPointerException e) {
            return BigInteger.ZERO;
        }
    }

    /** A stock name without its padding (the server pads names to a fixed width). */
    public static String formatStockName(String name) {
        return name == null ? "" : name.replace('\u3000', ' ').trim();
    }

    /** The price step that a price written as limitPrice moves by: 10.50 moves by 0.01, 1.234 by 0.001. */
    public static double getMinPriceStep(String limitPrice) {
        if (limitPrice == null || !NumberCheckUtils.isNumber(limitPrice)) {
            return 0.01;
        }
        int dot = limitPrice.indexOf('.');
        int decimals = dot < 0 ? 2 : Math.max(limitPrice.length() - dot - 1, 1);
        return BigDecimal.ONE.movePointLeft(decimals).doubleValue();
    }

    public static boolean allNotEmpty(String[] texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /** The stock code that an answer names: its "code" field, else its first six-digit number. */
    public static String parseStockCode(String response) {
        if (response == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(response);
        if (matcher.find()) {
            return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
        }
        return null;
    }
}
