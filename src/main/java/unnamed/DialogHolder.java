package unnamed;

import android.app.Dialog;

/** The dialog that shows an update page; the page closes it through this reference. */
public class DialogHolder {

    /** A dialog's content that is handed its dialog. */
    public interface Callback {
        void setDialogReference(DialogHolder holder);
    }

    private final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
