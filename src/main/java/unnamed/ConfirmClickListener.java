package unnamed;

import android.content.DialogInterface;

/**
 * The ok button of a page's message dialog: it closes the dialog.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    /** owner: the page that shows the dialog. */
    public ConfirmClickListener(Object owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
