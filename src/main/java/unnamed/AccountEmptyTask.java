package unnamed;

import android.widget.Toast;

import com.evtanix.android.component.WeituoLogin;
import com.evtanix.plat.android.R;

/** Tells the trading login's user (WeituoLogin) that the account is left empty, on the UI thread. */
public class AccountEmptyTask implements Runnable {

    private final WeituoLogin login;
    private final int textId;

    public AccountEmptyTask(WeituoLogin login) {
        this(login, R.string.account_empty_tips);
    }

    /** The same tip with another text (PasswordEmptyTask). */
    protected AccountEmptyTask(WeituoLogin login, int textId) {
        this.login = login;
        this.textId = textId;
    }

    @Override
    public void run() {
        Toast.makeText(login.getContext(), textId, Toast.LENGTH_SHORT).show();
    }
}
