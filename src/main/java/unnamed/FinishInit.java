package unnamed;

import com.evtanix.android.component.RegisterMailFinish;
import com.evtanix.plat.android.R;

/** Shows, on the mail registration's finish page, that the activation mail went to the address. */
public class FinishInit implements Runnable {

    private final RegisterMailFinish page;

    public FinishInit(RegisterMailFinish page) {
        this.page = page;
    }

    @Override
    public void run() {
        RegisterMailFinish.getNoticeView(page).setText(page.getContext().getString(
                R.string.register_mail_finish_notice, RegisterMailFinish.getMailAddress(page)));
    }
}
