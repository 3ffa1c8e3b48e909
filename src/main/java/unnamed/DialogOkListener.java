package unnamed;

import android.content.DialogInterface;

/**
 * The ok button of a page's message dialog: it closes the dialog.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {

    /** owner: the page that shows the dialog. */
    public DialogOkListener(Object owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
