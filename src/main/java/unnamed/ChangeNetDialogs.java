/*
 * Builds the one-tap login's network dialogs from one template that differ only in their message,
 * plus a loading dialog. A tap on the confirm button closes the dialog, opens the system's
 * wireless settings and then calls onConfirm; any other button calls onCancel. The dismiss helpers
 * accept null or hidden dialogs.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.evtanix.plat.android.R;

/**
 * The dialogs of the one-tap mobile login: asking to switch to mobile data, asking to turn the
 * carrier's data on, and the waiting spinner. Confirming opens the system's network settings.
 */
public class ChangeNetDialogs {

    public static ChangeNetDialog create(Context context, ChangeNetListener listener) {
        return make(context, R.string.shared_change_net_message, listener);
    }

    public static ChangeNetDialog createChangeNetDialog(Context context, ChangeNetListener listener) {
        return make(context, R.string.shared_open_data_message, listener);
    }

    /**
     * listener is called on every button, so it must not be null.
     */
    private static ChangeNetDialog make(final Context context, int messageRes, final ChangeNetListener listener) {
        ChangeNetDialog dialog = new ChangeNetDialog(context) {
            @Override
            protected void onButtonClick(int viewId, int index) {
                // Closed before either branch runs, so both confirm and cancel leave it dismissed.
                dismiss();
                if (index == BUTTON_OK) {
                    try {
                        // The new-task flag lets this start from a context that is not an
                        // Activity, such as an application context.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        // With no settings screen to open, the failure is only logged and
                        // onConfirm still runs.
                        Log.w("ChangeNetDialogs", "no network settings", e);
                    }
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        };
        return HexinDialog.fill(dialog, context.getString(R.string.shared_change_net_title), context.getString(messageRes),
                null, context.getString(android.R.string.cancel), null, context.getString(R.string.shared_change_net_confirm));
    }

    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setLoadingText(context.getString(R.string.shared_loading));
        return dialog;
    }

    public static void dismiss(ChangeNetDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissLoadingDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ChangeNetListener {
        void onConfirm();

        void onCancel();
    }
}
