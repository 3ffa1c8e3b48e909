package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeituoLogin;

/** The bind-mobile dialog of the trading login closed: the login asks again for the user's bound mobile. */
public class DismissListener implements DialogInterface.OnDismissListener {

    private final WeituoLogin login;

    public DismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        login.doSpecialRequest();
    }
}
