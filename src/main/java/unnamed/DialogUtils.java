/*
 * Static dialog builders, most of which forward to DialogFactory.make with no icon or styling. The
 * two createDialog overloads that return a CustomDialog fill it through its setters and give no
 * button listener. Overload choice decides the type: a String message picks the MessageDialog
 * title/message/ok form, and only a message typed as CharSequence picks the CustomDialog form. The
 * five-String createDialog returns a CustomDialog, while createTwoButtonDialog with the same
 * arguments returns a MessageDialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** The dialog factory under another name (see DialogFactory); two forms give the dialog builder. */
public class DialogUtils {

    public static MessageDialog createDialog(Context context, View view) {
        // Reaches HexinDialog.viewOnly, so the dialog has no title or buttons.
        return DialogFactory.createDialog(context, view);
    }

    public static MessageDialog createDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static CustomDialog createDialog(Context context, String title, CharSequence message, String ok) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        // setMessageText is the CharSequence path, unlike setMessage in the overload below.
        dialog.setMessageText(message);
        dialog.setButton(ok, null);
        return dialog;
    }

    public static CustomDialog createDialog(Context context, String title, String message, String cancel, String ok) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Here cancel goes first and ok second, whereas DialogUtil passes its confirm text first
        // to setButtons.
        dialog.setButtons(cancel, ok, null);
        return dialog;
    }

    public static MessageDialog createConfirmDialog(Context context, String title, String message, String cancel, String ok) {
        return DialogFactory.make(context, title, message, null, cancel, null, ok);
    }

    public static MessageDialog createInfoDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createNoticeDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createOneButtonDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createSingleButtonDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTipDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTipsDialog(Context context, String title, String message, String ok) {
        return DialogFactory.make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTwoButtonDialog(Context context, String title, String message, String cancel, String ok) {
        return DialogFactory.make(context, title, message, null, cancel, null, ok);
    }

    public static MessageDialog createThreeButtonDialog(Context context, String title, String message, String left, String middle, String right) {
        return DialogFactory.make(context, title, message, null, left, middle, right);
    }

    /** The view and one button, which its caller binds as cancel_btn. */
    public static MessageDialog createViewDialog(Context context, String title, View view, String ok) {
        // The one text fills make's cancel slot while ok stays null, unlike the other one-button
        // builders here, which use the ok slot.
        return DialogFactory.make(context, title, null, view, ok, null, null);
    }
}
