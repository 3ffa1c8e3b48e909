package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The fund trade pages' numbers: amounts shown with two decimals ("1234.5" -> "1234.50"), and
 * the server's number texts read leniently (empty, null or not a number: 0).
 */
public class NumberFormatUtil {
    public static java.lang.String format(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
    public static java.lang.String format(float value) { return format(Double.parseDouble(Float.toString(value))); }
    public static java.lang.String format(java.lang.String value) { return format(parseDouble(value)); }
    public static String formatAmount(java.lang.String value) { return format(value); }
    public static java.lang.String formatDouble(double value) { return format(value); }
    public static String formatNumber(double value) { return format(value); }
    public static String formatRate(java.lang.String value) { return format(value); }
    /** A percentage with two decimals: 1.234 -> "1.23%". */
    public static String formatPercent(double value) { return format(value) + "%"; }

    /** The number text of value, "0" when it is none: " 1.50 " -> "1.50". */
    public static java.lang.String normalize(java.lang.String value) {
        if (value == null) {
            return "0";
        }
        try {
            return new BigDecimal(value.trim().replace(",", "")).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }
    public static String parseNumber(java.lang.String value) { return normalize(value); }

    public static double parseDouble(java.lang.String value) { return Double.parseDouble(normalize(value)); }
    public static float parseFloat(java.lang.String value) { return (float) parseDouble(value); }
    public static double toDouble(java.lang.String value) { return parseDouble(value); }
    public static float toFloat(java.lang.String value) { return parseFloat(value); }
    /** The whole part of value: "12.9" -> 12. */
    public static int parseInt(java.lang.String value) { return (int) parseDouble(value); }
    public static int toInt(java.lang.String value) { return parseInt(value); }
    /** An income (a number or its text) with two decimals. */
    public static String toIncomeString(java.lang.Object value) { return format(value == null ? null : String.valueOf(value)); }
}
