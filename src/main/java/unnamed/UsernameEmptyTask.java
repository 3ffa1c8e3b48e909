package unnamed;

import com.evtanix.android.component.LoginSP;
import com.evtanix.plat.android.R;

/** The operator login's (LoginSP) tip that the user name is left empty. */
public class UsernameEmptyTask extends UsernameInvalidTip {

    public UsernameEmptyTask(LoginSP login) {
        super(login, R.string.account_empty_tips);
    }
}
