package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/** The status bar's icon colour (StatusBarUtils): dark icons on a bright page, light icons on a dark one. */
public class WindowFlagUtil {

    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarUtils.setLightMode(activity, light);
    }

    /** Dark status bar icons over the window's light page when light (the system's own flag). */
    public static void setStatusBarLightMode(Window window, boolean light) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The same on Flyme, through its window attribute (meizuFlags); other systems have none. */
    public static void setFlymeStatusBarLightMode(Window window, boolean light) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkIcon = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            darkIcon.setAccessible(true);
            int bit = darkIcon.getInt(null);
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int flags = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, light ? flags | bit : flags & ~bit);
            window.setAttributes(lp);
        } catch (ReflectiveOperationException e) {
            // not Flyme
        }
    }
}
