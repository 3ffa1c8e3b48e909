/*
 * Static checks of the runtime permissions the app holds, plus an instance method, reached through
 * the shared instance, for the level-2 quotes permission.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtanix.util.HexinUtils;

/** Runtime permissions that the app holds, and the user's level-2 quotes permission. */
public class PermissionUtils {

    public static final PermissionUtils instance = new PermissionUtils();

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether every permission is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // A null array asks for nothing and passes, as an empty one does through the loop;
        // checking stops at the first permission not held.
        if (permissions == null) {
            return true;
        }
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                return false;
            }
        }
        return true;
    }

    public boolean isLevel2Enabled() {
        return HexinUtils.hasL2Permission();
    }
}
