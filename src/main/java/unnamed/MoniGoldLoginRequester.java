package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Asks whether the user has opened the own simulated account (branch "1", the one that
 * MoniOpenAccountTask opens) among the accounts of the simulated-trading service: onSuccess with
 * its account id, onNotOpened without one, onFailed when the list can't be had.
 */
public class MoniGoldLoginRequester {

    public interface MoniGoldLoginCallback {
        void onSuccess(String response);

        void onNotOpened();

        void onFailed();
    }

    private MoniGoldLoginRequester() {
    }

    public static void request(String userId, final MoniGoldLoginCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            callback.onFailed();
            return;
        }
        new MoniStatusManager(new MoniStatusManager.MoniStatusCallback() {
            @Override
            public void receiveAllGame(boolean success, List<MoniAccountInfo> accounts) {
                if (!success) {
                    callback.onFailed();
                    return;
                }
                for (MoniAccountInfo account : accounts) {
                    if ("1".equals(account.yybId)) {
                        callback.onSuccess(account.accountId);
                        return;
                    }
                }
                callback.onNotOpened();
            }
        }).refresh();
    }
}
