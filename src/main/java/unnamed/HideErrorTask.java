package unnamed;

import com.evtanix.android.component.LoginSP;

/** Hides the operator login's (LoginSP) tip, also as the user name field takes the focus again. */
public class HideErrorTask extends UsernameInvalidTip {

    public HideErrorTask(LoginSP login) {
        super(login, 0);
    }
}
