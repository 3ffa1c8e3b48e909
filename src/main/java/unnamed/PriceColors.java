package unnamed;

/** The pad screen's colour for a quote server's colour (ColorUtils.resolveColor). */
public final class PriceColors {

    private PriceColors() {
    }

    public static int getColor(int serverColor) {
        return ColorUtils.resolveColor(serverColor);
    }
}
