package unnamed;

/** The pad screen's colour for a quote server's colour (ColorUtils.resolveColor). */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int forFlag(int serverColor) {
        return ColorUtils.resolveColor(serverColor);
    }
}
