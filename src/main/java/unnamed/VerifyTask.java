package unnamed;

import android.app.Activity;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Verifies a bound account before it logs in: asks the protect password over the activity in front
 * (AccountManager.verifyPassword), then logs the account in with its kept password. The callback
 * hears the login's success, or a failure (also for a cancel, or without an activity).
 */
public class VerifyTask implements Runnable {

    private final PositionEntry entry;
    private final VerifyCallback callback;

    public VerifyTask(PositionEntry entry, VerifyCallback callback) {
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void run() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null) {
            callback.onFailure();
            return;
        }
        AccountManager.getInstance().verifyPassword(activity, new LoginResultListener() {
            @Override
            public void onCancel() {
                callback.onFailure();
            }

            @Override
            public void onConfirm(String password) {
                AccountManager.getInstance().markPasswordVerified(password);
                AccountListManager.getInstance().loginAccount(entry, new AccountLogin.LoginListener() {
                    @Override
                    public void onSuccess(String yybId, String name, LoginResult result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(String yybId, String name, LoginResult result) {
                        callback.onFailure();
                    }

                    @Override
                    public void onData(DataStruct dataStruct, LoginResult result) {
                    }
                });
            }

            @Override
            public void onClose(boolean closed) {
            }
        });
    }
}
