package unnamed;

import com.evtanix.android.component.WeituoLogin;
import com.evtanix.plat.android.R;

/** The signed-in user has no bound mobile: the trading login (WeituoLogin) offers the bind dialog. */
public class ResetLoginTask implements Runnable {

    private final WeituoLogin login;

    public ResetLoginTask(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.createBindMobileDialog(login.getResources().getString(R.string.mobile_bind_title));
    }
}
