package unnamed;

import android.content.Context;

public class DeviceUtils {
    private static boolean foldScreen;
    private static boolean navBar;

    public static int getScreenHeight(Context context) {
        return 0;
    }

    public static String getStatusBarHeight(Context context) {
        return null;
    }

    public static boolean hasNavBar() {
        return navBar;
    }

    public static boolean isFoldScreen() {
        return foldScreen;
    }
}
