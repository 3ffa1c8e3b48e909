/*
 * Both methods pass straight through to StringUtils, one with the caller's activity and one
 * without.
 */
package unnamed;

import android.app.Activity;

/** Whether the device is online. */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return StringUtils.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return StringUtils.isNetworkAvailable(activity);
    }
}
