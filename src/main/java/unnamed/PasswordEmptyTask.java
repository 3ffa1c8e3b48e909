package unnamed;

import com.evtanix.android.component.LoginSP;
import com.evtanix.android.component.WeituoLogin;
import com.evtanix.plat.android.R;

/** Tells the trading login's (WeituoLogin) or the operator login's (LoginSP) user that the trade password is left empty, on the UI thread. */
public class PasswordEmptyTask extends AccountEmptyTask {

    public PasswordEmptyTask(WeituoLogin login) {
        super(login, R.string.account_pw_empty_tips);
    }

    public PasswordEmptyTask(LoginSP login) {
        super(login, R.string.account_pw_empty_tips);
    }
}
