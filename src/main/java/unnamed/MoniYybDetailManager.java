package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

/**
 * The details of the user's simulated branches (each account's branch, its name and account, as
 * the user's account list gives them): request reads them anew, updateDetail puts the fresh copy
 * of the account logged in in its place.
 */
public class MoniYybDetailManager {

    private static final MoniYybDetailManager INSTANCE = new MoniYybDetailManager();

    public static MoniYybDetailManager getInstance() {
        return INSTANCE;
    }

    public void request(final MoniYybDetailRequester.Callback callback) {
        new MoniStatusManager(new MoniStatusManager.MoniStatusCallback() {
            @Override
            public void receiveAllGame(boolean success, List<MoniAccountInfo> accounts) {
                callback.onResult(accounts);
            }
        }).refresh();
    }

    public void updateDetail(List<MoniAccountInfo> result) {
        MoniAccountInfo current = MoniAccountStore.getInstance().getCurrentAccount();
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (current == null || runtime == null || result == null) {
            return;
        }
        for (MoniAccountInfo account : result) {
            if (account.accountId != null && account.accountId.equals(current.accountId)) {
                runtime.setMoniAccount(account);
            }
        }
    }
}
