package unnamed;

import com.evtanix.android.theme.ThemeManager;

/** The theme manager under another name: colours and drawables of the current theme. */
public class ThemeUtils extends ThemeManager {

    /** 0 for the day theme, 1 for the night theme. */
    public static int getThemeType() {
        return getCurrentTheme();
    }
}
