package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

/**
 * The confirm button of a page: in the page's message dialog it closes the dialog; on a page of
 * its own (a result list) it leaves the page.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

    /** owner: the page that shows the dialog. */
    public ConfirmClickListener(Object owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
