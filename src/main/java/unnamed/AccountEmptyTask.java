package unnamed;

import android.view.View;
import android.widget.Toast;

import com.evtanix.android.component.WeituoLogin;
import com.evtanix.plat.android.R;

/** Tells the trading login's user (WeituoLogin) that the account is left empty, on the UI thread. */
public class AccountEmptyTask implements Runnable {

    private final View login;
    private final int textId;

    public AccountEmptyTask(WeituoLogin login) {
        this(login, R.string.account_empty_tips);
    }

    /** The same tip with another text, of this page or the operator login (PasswordEmptyTask). */
    protected AccountEmptyTask(View login, int textId) {
        this.login = login;
        this.textId = textId;
    }

    @Override
    public void run() {
        Toast.makeText(login.getContext(), textId, Toast.LENGTH_SHORT).show();
    }
}
