/*
 * Reads two device states through ResourceUtil's application context: whether the system animator
 * duration scale is above zero, and whether an active network is connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/** Whether animations may run (the system's animator scale is not 0), and whether a network is up. */
public class AnimationUtils2 {

    public static boolean isAnimationEnabled() {
        Context context = ResourceUtil.appContext();
        // With no context animations count as enabled, and a missing scale setting reads as 1, so
        // it counts as enabled too.
        return context == null
                || Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f;
    }

    public static boolean isNetworkAvailable() {
        Context context = ResourceUtil.appContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No context, no connectivity service or no active network each give false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
