package unnamed;

import android.app.Activity;

/** The status bar's icon colour (StatusBarUtils): dark icons on a bright page, light icons on a dark one. */
public class WindowFlagUtil {

    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarUtils.setLightMode(activity, light);
    }
}
