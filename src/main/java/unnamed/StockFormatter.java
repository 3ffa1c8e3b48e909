package unnamed;

/**
 * A quote value as a list shows it: a number keeps its text (with a "+" before a rise when asked),
 * anything else is "--"; its colour is red for a rise, green for a fall and grey otherwise.
 */
public final class StockFormatter {

    public static final int COLOR_UP = 0xFFE93030;
    public static final int COLOR_DOWN = 0xFF009900;
    public static final int COLOR_FLAT = 0xFF888888;

    private StockFormatter() {
    }

    public static String formatValue(String value, boolean withSign) {
        Double number = parse(value);
        if (number == null) {
            return "--";
        }
        String text = value.trim();
        return withSign && number > 0 && !text.startsWith("+") ? "+" + text : text;
    }

    public static int getTextColor(String value) {
        Double number = parse(value);
        if (number == null || number == 0) {
            return COLOR_FLAT;
        }
        return number > 0 ? COLOR_UP : COLOR_DOWN;
    }

    private static Double parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim().replace("%", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
