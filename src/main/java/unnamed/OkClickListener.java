package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.WeituoLogin;

/** The OK button of the trading login's dialogs (WeituoLogin): it closes the dialog. */
public class OkClickListener implements DialogInterface.OnClickListener {

    public OkClickListener(WeituoLogin login) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
