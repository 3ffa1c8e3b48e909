/*
 * Builds dialogs two ways. The createDialog forms fill a CustomDialog through its chained setters
 * and may put an icon above the message. showAlert builds a MessageDialog through
 * DialogFactory.make and shows it at once. dismiss closes a dialog only when it is non-null and
 * showing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Dialog helpers under another name (see DialogFactory and CustomDialog). */
public class DialogHelper {

    /** A message with one button (an iconRes above 0 is shown over the message). */
    public static Dialog createDialog(Activity activity, String title, String message, int iconRes, String button,
            CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setMessage(message).setButton(button, listener);
        return withIcon(dialog, iconRes);
    }

    public static Dialog createDialog(Activity activity, String title, String message, int iconRes, String left, String right,
            CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setMessage(message).setButtons(left, right, listener);
        return withIcon(dialog, iconRes);
    }

    private static CustomDialog withIcon(CustomDialog dialog, int iconRes) {
        // Only a positive resource id adds an icon, placed in the content TextView's top drawable
        // slot above the text.
        if (iconRes > 0) {
            ((android.widget.TextView) dialog.findViewById(com.evtanix.plat.android.R.id.content))
                    .setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        return dialog;
    }

    /** Shows a message with an ok button and returns the dialog. */
    public static Dialog showAlert(Context context, String title, String message) {
        // The ok text is the platform's android.R.string.ok, so it follows the device language; no
        // cancel button is made.
        Dialog dialog = DialogFactory.make(context, title, message, null, null, null, context.getString(android.R.string.ok));
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        // Both checks let callers pass a dialog that was never made or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
