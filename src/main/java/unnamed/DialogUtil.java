package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The fund trade pages' dialogs (BaseFragment): a CustomDialog with a title (none when null), a
 * message or the caller's view, and one button or two (the confirm button first, index 0; cancel
 * index 1), whose clicks go to the listener; and the spinning progress dialogs. The type of the
 * message dialogs (-1 from the pages) shows no icon.
 */
public class DialogUtil {
    public static Dialog createCustomViewDialog(Activity activity, String title, View view, String button, CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setContentView(view).setButton(button, listener);
        return dialog;
    }

    public static Dialog createMessageDialog(Activity activity, String title, String message, int type, String button, CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setMessage(message).setButton(button, listener);
        return dialog;
    }

    public static Dialog createProgressDialog(Activity activity) {
        Dialog dialog = DialogFactory.createProgressDialog(activity, null, null);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createTradeProcessDialog(Activity activity, String title, String message) {
        Dialog dialog = DialogFactory.createProgressDialog(activity, title, message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createTwoButtonCustomViewDialog(Activity activity, String title, View view, String confirm, String cancel, CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setContentView(view).setButtons(confirm, cancel, listener);
        return dialog;
    }

    public static Dialog createTwoButtonDialog(Activity activity, String title, String message, int type, String confirm, String cancel, CustomDialog.DialogButtonListener listener) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(title).setMessage(message).setButtons(confirm, cancel, listener);
        return dialog;
    }
}
