package com.evtanix.android.component.ad;

import android.app.Dialog;

/**
 * The operation dialog (a campaign shown over a page): one at a time; it closes when its page
 * leaves the front. Reached as DialogOperationManager.Companion.getInstance(), as its callers do.
 */
public class DialogOperationManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final DialogOperationManager INSTANCE = new DialogOperationManager();

        private Companion() {
        }

        public DialogOperationManager getInstance() {
            return INSTANCE;
        }
    }

    private Dialog dialog;

    /** Shows the operation dialog over the page in front, in place of one that shows. */
    public void show(Dialog operationDialog) {
        onPageBackground();
        dialog = operationDialog;
        dialog.show();
    }

    /** The page left the front: its operation dialog closes. */
    public void onPageBackground() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
