package unnamed;

import android.content.Context;
import android.widget.TextView;

/** The app's dialogs (DialogFactory) under the name the buy and sell pages give them. */
public class SimpleDialogFactory extends DialogFactory {

    /** A message and one button. */
    public static MessageDialog create(Context context, String title, CharSequence message, String ok) {
        return createDialog(context, title, message, ok);
    }

    /** A message, a cancel (left) and an ok (right) button. */
    public static MessageDialog create(Context context, String title, String message, String cancel, String ok) {
        return createDialog(context, title, message, cancel, ok);
    }

    /** A view in place of the message, a cancel (left) and an ok (right) button. */
    public static MessageDialog create(Context context, String title, TextView view, String cancel, String ok) {
        return createDialog(context, title, view, cancel, ok, true);
    }
}
