package unnamed;

import com.evtanix.android.component.LoginSP;
import com.evtanix.plat.android.R;

/** The operator login's (LoginSP) tip, as the user name field is left with a name that is no valid account. */
public class UsernameFocusLostTip extends UsernameInvalidTip {

    public UsernameFocusLostTip(LoginSP login) {
        super(login, R.string.sp_username_invalid);
    }
}
