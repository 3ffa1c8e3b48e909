package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/** Checks and formats the numbers that the trading pages' inputs hold. */
public class NumberCheckUtils {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");

    /** Whether text is a decimal number: "12", "12.5", "0.01" (not "", "1.2.3" or "abc"). */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /** Whether text is a whole number: "100" (not "1.5"). */
    public static boolean isInteger(String text) {
        return text != null && INTEGER.matcher(text.trim()).matches();
    }

    /**
     * A format with as many decimals as sample has: "0.01" and "10.50" give two ("0.00"), "0.001"
     * three, "12" none.
     */
    public static DecimalFormat getFormat(String sample) {
        int decimals = 0;
        if (sample != null) {
            int dot = sample.indexOf('.');
            if (dot >= 0) {
                decimals = sample.length() - dot - 1;
            }
        }
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
    }
}
