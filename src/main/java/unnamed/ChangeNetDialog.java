package unnamed;

import android.content.Context;

public class ChangeNetDialog extends HexinDialog {

    public ChangeNetDialog(Context context) {
        super(context);
    }
}
