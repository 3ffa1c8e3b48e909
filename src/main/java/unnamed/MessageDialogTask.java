package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * Shows a page's message (the server's error title and text) in a dialog that its button closes:
 * the dialog tasks of the older trading pages (DialogTask, WeituoDialogTask,
 * HistoryQueryDialogRunnable) are this task.
 */
public class MessageDialogTask implements Runnable {

    private final View page;
    private final String title;
    private final String message;

    public MessageDialogTask(View page, String title, String message) {
        this.page = page;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        if (page.getWindowToken() == null && !page.isShown()) {
            return;
        }
        new AlertDialog.Builder(page.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new ConfirmClickListener(page))
                .show();
    }
}
