package unnamed;

import android.content.Context;

public class HexinDialog extends android.app.Dialog {

    public HexinDialog(Context context) {
        super(context);
    }
}
