package unnamed;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.android.R;

/** The mail password reset was refused: the page says that no account has this address. */
public class ResetFailureTask implements Runnable {

    private final ForgetPasswordMail page;

    public ResetFailureTask(ForgetPasswordMail page) {
        this.page = page;
    }

    @Override
    public void run() {
        ForgetPasswordMail.getActivity(page).showMessage(R.string.notice, R.string.forget_password_mail_unknown);
    }
}
