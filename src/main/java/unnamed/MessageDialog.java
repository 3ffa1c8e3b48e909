package unnamed;

import android.content.Context;

public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }
}
