package unnamed;

import android.content.Context;

public class CustomDialog extends ComponentDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public interface DialogButtonListener {
    }

    public interface OnButtonClickListener {
    }
}
