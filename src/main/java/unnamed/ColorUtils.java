package unnamed;

import android.graphics.Color;

/**
 * The colour that the pad screen shows for a colour of the quote server: rises and falls keep
 * theirs; none (0), white (-1) and the server's greys, made for a light ground, become the
 * screen's neutral text colour.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int resolveColor(int serverColor) {
        int r = Color.red(serverColor);
        if (serverColor == 0 || (r == Color.green(serverColor) && r == Color.blue(serverColor))) {
            return ThemeColors.COLOR_NEUTRAL;
        }
        return serverColor | 0xFF000000;
    }
}
