package unnamed;

import android.app.Activity;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/** The theme manager under another name, for whole activities. */
public class ThemeHelper extends ThemeManager {

    public static boolean isNightMode() {
        return getCurrentTheme() == NIGHT;
    }

    /** Gives an activity the light or dark theme of the current mode: call before its views are made. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(isNightMode() ? R.style.Theme_AppCompat_NoActionBar : R.style.Theme_AppCompat_Light_NoActionBar);
    }
}
