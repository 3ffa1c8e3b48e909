/*
 * Extends DialogFactory, so the inherited static builders also work through this name. It adds a
 * few more static builders that pass straight to make: a three-button dialog around a caller's
 * view, and one-button and two-button message dialogs under further names.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** The dialog factory under another name (see DialogFactory). */
public class DialogFactory2 extends DialogFactory {

    /**
     * left fills make's cancel slot and right its ok slot; the message stays null because the view
     * fills the body.
     */
    public static MessageDialog createDialog(Context context, String title, View view, String left, String middle, String right) {
        return make(context, title, null, view, left, middle, right);
    }

    public static MessageDialog createMessageDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createOneBtnDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createOneButtonDialog(Context context, String title, CharSequence message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTwoBtnDialog(Context context, String title, String message, String cancel, String ok) {
        return make(context, title, message, null, cancel, null, ok);
    }
}
