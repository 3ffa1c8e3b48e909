package unnamed;

import android.content.Context;

public class LoadingDialog extends android.app.Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
