package unnamed;

import com.evtanix.android.component.LoginSP;

/** Hides the operator login's (LoginSP) tip. */
public class HideErrorTask extends UsernameInvalidTip {

    public HideErrorTask(LoginSP login) {
        super(login, 0);
    }
}
