package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.evtanix.util.HexinUtils;

/** The device's screen: its size and density, the system bars, large and folding screens. */
public class DeviceUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return HexinUtils.getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context, Activity activity) {
        return getStatusBarHeight(context);
    }

    /** The screen's density (pixels a dp), 1 without an activity. */
    public static float getScale(Activity activity) {
        return activity == null ? 1f : metrics(activity).density;
    }

    /** Large screens (tablets): the smallest width is 600 dp or more. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The navigation bar's height when the device shows one. */
    public static int getNavBarHeight(Context context, Activity activity) {
        if (!hasNavBar()) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the device shows a navigation bar on the screen. */
    public static boolean hasNavBar() {
        Context app = android.app.ActivityThread.currentApplication();
        int id = app.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && app.getResources().getBoolean(id);
    }

    /** A folding screen unfolded: a wide screen (its width near its height). */
    public static boolean isFoldScreen() {
        Configuration c = android.app.ActivityThread.currentApplication().getResources().getConfiguration();
        int small = Math.min(c.screenWidthDp, c.screenHeightDp);
        int large = Math.max(c.screenWidthDp, c.screenHeightDp);
        return small >= 600 && large * 3 < small * 4;
    }
}
