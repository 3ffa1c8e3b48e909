package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

/** The screen's height and the system bars that take part of it. */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }

    /** The status bar's height as the activity's window shows it, else the system's figure. */
    public static int getStatusBarHeight(Context context, Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (frame.top > 0) {
                return frame.top;
            }
        }
        return getStatusBarHeight(context);
    }

    /** Whether the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar() {
        Context context = ResourceUtil.appContext();
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
