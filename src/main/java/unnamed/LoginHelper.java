package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

/** Helpers of the trading login: logging an account in again, the login page, the app's version. */
public class LoginHelper {

    private static LoginHelper sInstance;

    public static synchronized LoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    private boolean bindGuideShown;
    private boolean fingerGuideShown;
    private boolean loginState;

    /**
     * Tells the user the app's version; no newer one is offered (the update service is not part of
     * this build), so the answer is false.
     */
    public boolean checkVersion(boolean quiet) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (!quiet && activity != null) {
            Toast.makeText(activity, "当前已是最新版本 " + StringUtils.getVersionName(activity), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** Logs account in again with its kept password; callback hears success or failure. */
    public void relogin(AccountInfo account, TradeCallback callback, int type, int op, int from) {
        if (callback != null) {
            callback.onStart();
        }
        LoginRequester.getInstance().loginTrade(account, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String code, String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Logs the account in (the trading login page's step for it). */
    public void showLoginPage(AccountInfo account, boolean silent, int frameId, Object tips, boolean flag) {
        LoginRequester.getInstance().startLogin(account, silent, frameId, tips, flag);
    }

    public void setBindGuideShown(boolean flag) {
        this.bindGuideShown = flag;
    }

    public void setFingerGuideShown(boolean flag) {
        this.fingerGuideShown = flag;
    }

    public void setLoginState(boolean flag) {
        this.loginState = flag;
    }
}
