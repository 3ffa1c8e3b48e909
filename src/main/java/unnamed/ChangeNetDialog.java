package unnamed;

import android.content.Context;

/** The app's dialog (HexinDialog) under another name. */
public class ChangeNetDialog extends CommonDialog {

    public ChangeNetDialog(Context context) {
        super(context);
    }

    public ChangeNetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
