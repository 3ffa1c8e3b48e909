package unnamed;

import android.app.Activity;

public class NetworkUtils {
    private static boolean networkAvailable;

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return false;
    }
}
