package unnamed;

import android.content.res.Resources;

/** Whether the device is a tablet (its narrower side 600dp or more), whose pages split the action bar. */
public class DeviceUtil {
    public static boolean isTablet() { return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600; }
    public static boolean shouldAdjustWindow() { return isTablet(); }
}
