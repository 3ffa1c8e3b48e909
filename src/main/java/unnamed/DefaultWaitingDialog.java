/*
 * Shows a LoadingDialog with the notice text, then loads through the inherited HTTP load with a
 * wrapping handler; both the struct and the status path first queue the dialog's dismissal on the
 * main thread, then pass the answer to the caller's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The HTTP loader (DefaultDataLoader) with a LoadingDialog that shows the notice until the answer or its failure comes. */
public class DefaultWaitingDialog extends DefaultDataLoader implements WaitingDialog {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void load(Context context, String url, final StructHandler handler, int noticeId) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setLoadingText(context.getString(noticeId));
        dialog.show();
        load(context, url, new StructHandler() {
            @Override
            public void handleStruct(BaseStruct data) {
                dismiss(dialog);
                handler.handleStruct(data);
            }

            @Override
            public void changeInfoStatus(int status) {
                dismiss(dialog);
                handler.changeInfoStatus(status);
            }
        });
    }

    private void dismiss(final LoadingDialog dialog) {
        // Posting puts the dismissal on the main looper, whatever thread calls the handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed, so it is dismissed only while it still shows.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
