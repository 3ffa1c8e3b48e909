package unnamed;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

/**
 * The user-info page's permission checks (camera, storage): the callback hears whether the app
 * holds every permission asked for; there is no system dialog on this path, so a permission not
 * held is refused at once, never "never ask again".
 */
public class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    /** Hears the answer: isGranted when every permission is held. */
    public interface Callback {
        void onResult(boolean isGranted, boolean neverAskAgain);
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermission(String permission, Callback callback) {
        requestPermissions(new String[] {permission}, callback);
    }

    public void requestPermissions(String[] permissions, Callback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ActivityThread.currentApplication().checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (callback != null) {
            callback.onResult(granted, false);
        }
    }
}
