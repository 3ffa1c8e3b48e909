package unnamed;

import android.app.Activity;
import android.view.Window;

/** Before a fund page's layout: the page draws its own title bar, so the window shows none. */
public class ThemeUtil {
    public static void applyTheme(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
