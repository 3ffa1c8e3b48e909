package unnamed;

import android.content.Context;

/** The app's dialog (HexinDialog) under another name. */
public class ConfirmDialog extends ChangeNetDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
