package unnamed;

/** Checks and formats for the numbers that arrive as text. */
public class NumberStringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** An optional sign followed by digits only. */
    public static boolean isInteger(String text) {
        return text != null && text.trim().matches("[+-]?\\d+");
    }

    /** A number with a decimal point: "1.5", "-0.25". */
    public static boolean isDecimal(String text) {
        return text != null && text.trim().matches("[+-]?\\d+\\.\\d+");
    }

    /** An integer or a decimal. */
    public static boolean isNumber(String text) {
        return isInteger(text) || isDecimal(text);
    }

    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    /** values[index]... the first value, or def when there is none or it is empty. */
    public static String valueOrDefault(String[] values, String def) {
        return values != null && values.length > 0 && !isEmpty(values[0]) ? values[0] : def;
    }

    public static String valueOrDefault(String value, String def) {
        return isEmpty(value) ? def : value;
    }

    /** A number text with two decimals (and its plus sign) into out (cleared first); other text is copied as it is. */
    public static String format(String value, StringBuffer out) {
        out.setLength(0);
        if (isNumber(value)) {
            out.append(value.trim().startsWith("+") ? "+" : "").append(String.format(java.util.Locale.US, "%.2f", Double.parseDouble(value.trim())));
        } else if (value != null) {
            out.append(value);
        }
        return out.toString();
    }
}
