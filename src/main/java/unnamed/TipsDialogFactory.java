package unnamed;

import android.content.Context;

/** The dialog factory under the name that the margin pages give it: a tip with one button (ok_btn). */
public class TipsDialogFactory extends DialogFactory {

    public static MessageDialog createTipsDialog(Context context, String title, CharSequence message, String ok) {
        return createDialog(context, title, message, ok);
    }
}
