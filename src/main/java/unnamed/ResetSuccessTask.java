package unnamed;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.android.R;

/** The mail password reset was accepted: the page keeps the address and says where the mail went. */
public class ResetSuccessTask implements Runnable {

    private final ForgetPasswordMail page;

    public ResetSuccessTask(ForgetPasswordMail page) {
        this.page = page;
    }

    @Override
    public void run() {
        String mail = ForgetPasswordMail.setMailAddress(page, ForgetPasswordMail.getRequestMail(page));
        ForgetPasswordMail.getActivity(page).showMessageDialog(
                page.getContext().getString(R.string.forget_password_mail_sent, mail));
    }
}
