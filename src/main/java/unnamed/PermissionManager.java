package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Asks for a runtime permission after telling the user why: a dialog with the title and content;
 * "cancel" answers not granted, "confirm" asks the system (PermissionRequester). A permission that
 * is granted is answered at once.
 */
public class PermissionManager {

    /** Told whether the permission is granted (and whether without "don't ask again"). */
    public interface PermissionCallback extends PermissionRequester.Callback {
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermission(final String permission, final PermissionCallback callback, String title, String content,
            String cancelName, String confirmName, final DialogInterface.OnClickListener cancelListener,
            final DialogInterface.OnClickListener confirmListener) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null || PermissionUtils.hasPermission(activity, permission)) {
            PermissionRequester.getInstance().request(permission, callback);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setNegativeButton(cancelName, (dialog, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, which);
                    }
                    callback.onPermissionRequestResult(false, false);
                })
                .setPositiveButton(confirmName, (dialog, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, which);
                    }
                    PermissionRequester.getInstance().request(permission, callback);
                })
                .show();
    }
}
