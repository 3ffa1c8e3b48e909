package unnamed;

import android.os.Bundle;

public class BundleUtils {
    public static int getInt(Bundle bundle, String text) {
        return 0;
    }

    public static String getSerializable(Bundle bundle, String text) {
        return null;
    }

    public static String getString(Bundle bundle, String text) {
        return null;
    }

    public static boolean hasKey(Bundle bundle, String text) {
        return false;
    }
}
