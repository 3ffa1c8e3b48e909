package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.WeituoLogin;

/** Tells the trading login's user (WeituoLogin) that the broker has no branch for the account, in a dialog. */
public class YybNullDialogTask implements Runnable {

    private final WeituoLogin login;
    private final String title;
    private final String message;
    private final String okButton;

    public YybNullDialogTask(WeituoLogin login, String title, String message, String okButton) {
        this.login = login;
        this.title = title;
        this.message = message;
        this.okButton = okButton;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(login.getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(okButton, new OkClickListener(login)).show();
    }
}
