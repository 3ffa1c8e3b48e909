package unnamed;

import android.content.Context;

/** The app's dialog (HexinDialog) under another name; the dialog factories make this type, so that it goes under each name. */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
