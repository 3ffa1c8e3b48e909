package unnamed;

import android.content.Context;

/** The app's dialog (HexinDialog) under another name. */
public class ComponentDialog extends HexinDialog {

    public ComponentDialog(Context context) {
        super(context);
    }

    public ComponentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
