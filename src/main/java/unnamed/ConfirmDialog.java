package unnamed;

import android.content.Context;

public class ConfirmDialog extends ChangeNetDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
