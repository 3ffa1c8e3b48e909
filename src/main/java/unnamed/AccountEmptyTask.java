package unnamed;

import android.widget.Toast;

import com.evtanix.android.component.WeituoLogin;
import com.evtanix.plat.android.R;

/** Tells the trading login's user (WeituoLogin) that the account is left empty, on the UI thread. */
public class AccountEmptyTask implements Runnable {

    private final WeituoLogin login;

    public AccountEmptyTask(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        Toast.makeText(login.getContext(), R.string.account_empty_tips, Toast.LENGTH_SHORT).show();
    }
}
