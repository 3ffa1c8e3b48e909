package unnamed;

/** The pad screen's colour for a quote server's colour (ColorUtils.resolveColor). */
public final class StockColorUtils {

    private StockColorUtils() {
    }

    public static int getTextColor(int serverColor) {
        return ColorUtils.resolveColor(serverColor);
    }
}
