package unnamed;

/**
 * The colours of the pad projection screen (galdabex): light text on the screen's dark ground,
 * a blue mark for the selected item and a dark divider between the chart cells.
 */
public final class ThemeColors {

    /** Text of a value that has not risen or fallen (and placeholders). */
    public static final int COLOR_NEUTRAL = 0xFFCCCCCC;
    /** The index tiles' name colour in the default display mode. */
    public static final int MODE_DEFAULT = 0xFFE6E6E6;
    public static final int defaultTextColor = 0xFFCCCCCC;
    public static final int textColor = 0xFFCCCCCC;
    public static final int titleTextColor = 0xFFFFFFFF;
    public static final int labelColor = 0xFF999999;
    public static final int normalTextColor = 0xFF999999;
    public static final int selectedTextColor = 0xFF3D8BFF;
    public static final int highlightTextColor = 0xFF3D8BFF;
    public static final int dividerColor = 0xFF30343C;

    private ThemeColors() {
    }
}
