package unnamed;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Asks for a runtime permission. A permission that is granted is answered at once; otherwise the
 * system is asked through the activity in front, and the callback hears the state as it is then
 * (the page checks again when it comes back).
 */
public class PermissionRequester {

    /** Told whether the permission is granted (and whether all that were asked are). */
    public interface Callback {
        void onPermissionRequestResult(boolean granted, boolean allGranted);
    }

    static final int REQUEST_CODE = 0x5e4;

    private static PermissionRequester sInstance;

    public static synchronized PermissionRequester getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionRequester();
        }
        return sInstance;
    }

    public void request(String permission, PermissionRequester.Callback callback) {
        Context app = ActivityThread.currentApplication();
        boolean granted = PermissionUtils.hasPermission(app, permission);
        if (!granted && Build.VERSION.SDK_INT >= 23) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null) {
                activity.requestPermissions(new String[] {permission}, REQUEST_CODE);
            }
            granted = app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (callback != null) {
            callback.onPermissionRequestResult(granted, granted);
        }
    }
}
