package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Numbers as the trading pages write them: a fixed count of decimals, rounded half up. */
public class NumberFormatter {

    /** Writes value with the given decimals into buffer (emptied first); round: half up, else cut. */
    public static void format(double value, int decimals, boolean round, StringBuffer buffer) {
        buffer.setLength(0);
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            buffer.append("--");
            return;
        }
        buffer.append(new BigDecimal(String.valueOf(value))
                .setScale(Math.max(0, decimals), round ? RoundingMode.HALF_UP : RoundingMode.DOWN).toPlainString());
    }

    public static void format(double value, int decimals, StringBuffer buffer, boolean round) {
        format(value, decimals, round, buffer);
    }

    /** A number (or numeric text) with two decimals; other text as it is. */
    public static String formatNumber(Object value) {
        if (value instanceof Number) {
            StringBuffer b = new StringBuffer();
            format(((Number) value).doubleValue(), 2, true, b);
            return b.toString();
        }
        return value == null ? "--" : ListUtils.formatAmount(value.toString());
    }

    public static String formatAmount(Object value) {
        return formatNumber(value);
    }

    public static String formatPrice(Object value) {
        return formatNumber(value);
    }

    public static String formatFee(Object value) {
        return formatNumber(value);
    }
}
