package unnamed;

import android.os.Bundle;
import android.content.Intent;

public class BundleUtil {
    public static boolean getBoolean(Intent intent, String text, boolean flag) {
        return false;
    }

    public static Bundle getBundle(Bundle bundle, String text) {
        return null;
    }

    public static String getString(Bundle bundle, String text) {
        return null;
    }
}
