package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The carrier's one-key sign-in dialog (China Mobile's number service), a sign-in service that this
 * build does not have: a stand-in. Asked for the SIM's number (prefetchNumber) it answers through
 * the login page's callback that the service is not there (type 5, SimCardUtils.ERROR_NO_SERVICE);
 * the page then closes it (onLoginResult(false)).
 */
public class UmcAuthDialog extends Dialog {

    private static final int TYPE_UMC = 5;

    private AuthCallback authCallback;

    public UmcAuthDialog(Context context) {
        super(context);
        TextView message = new TextView(context);
        message.setText(com.evtanix.plat.android.R.string.plat_umc_not_available);
        setContentView(message);
    }

    public void setLoginPage(Object loginPage) {
    }

    public void setAuthCallback(AuthCallback callback) {
        authCallback = callback;
    }

    public void setSameOperatorOnly(boolean sameOperatorOnly) {
    }

    public void setSmsLoginEnabled(boolean enabled) {
    }

    public void prefetchNumber() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authCallback != null) {
                    authCallback.onLoginFail(TYPE_UMC, SimCardUtils.ERROR_NO_SERVICE,
                            getContext().getString(com.evtanix.plat.android.R.string.plat_umc_not_available));
                }
            }
        });
    }

    /** The sign-in ended: the dialog closes. */
    public void onLoginResult(boolean success) {
        dismiss();
    }
}
