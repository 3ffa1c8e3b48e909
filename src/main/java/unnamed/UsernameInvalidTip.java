package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.LoginSP;
import com.evtanix.plat.android.R;

/**
 * Shows the operator login's (LoginSP) tip that the user name is not a valid account, on the UI
 * thread; the other tips of the page show their text the same way, and a tip without text hides it.
 */
public class UsernameInvalidTip implements Runnable {

    private final LoginSP login;
    private final int textId;

    public UsernameInvalidTip(LoginSP login) {
        this(login, R.string.sp_username_invalid);
    }

    protected UsernameInvalidTip(LoginSP login, int textId) {
        this.login = login;
        this.textId = textId;
    }

    @Override
    public void run() {
        TextView tip = LoginSP.getErrorInfoTip(login);
        if (tip == null) {
            return;
        }
        if (textId == 0) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(textId);
            tip.setVisibility(View.VISIBLE);
        }
    }
}
