package unnamed;

import android.content.Context;

/** Makes a confirm dialog: a title, a message, and cancel and ok buttons (the system's words). */
public class ConfirmDialogFactory {

    private static final ConfirmDialogFactory INSTANCE = new ConfirmDialogFactory();

    public static ConfirmDialogFactory getInstance() {
        return INSTANCE;
    }

    public CommonDialog createDialog(Context context, String title, String message) {
        return DialogFactory.createDialog(context, title, message,
                context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
    }
}
