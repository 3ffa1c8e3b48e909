package unnamed;

import com.evtanix.android.component.LoginSP;

/** Hides the operator login's (LoginSP) tip as the user name field takes the focus again. */
public class UsernameFocusTask extends UsernameInvalidTip {

    public UsernameFocusTask(LoginSP login) {
        super(login, 0);
    }
}
