package unnamed;

import android.os.Build;

/** What the device's system offers. */
public class DeviceChecks {

    /** The system sets a light status bar itself (Android 6 on); older systems need the makers' calls. */
    public static boolean usesSystemStatusBarApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
