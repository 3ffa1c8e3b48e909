package unnamed;

import com.evtanix.android.component.LoginSP;
import com.evtanix.plat.android.R;

/** The operator login's (LoginSP) hint to enter the password, once the user name is accepted. */
public class PasswordHintTask extends UsernameInvalidTip {

    public PasswordHintTask(LoginSP login) {
        super(login, R.string.account_pw_empty_tips);
    }
}
