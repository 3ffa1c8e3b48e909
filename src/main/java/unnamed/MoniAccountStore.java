package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's simulated accounts as the newer simulated-trading pages read them: the same list that
 * the simulated-trading page keeps in RuntimeDataManager (its moni accounts, the one logged in the
 * current account), each seen as a MoniAccountInfo.
 */
public class MoniAccountStore {

    private static final MoniAccountStore INSTANCE = new MoniAccountStore();

    public static MoniAccountStore getInstance() {
        return INSTANCE;
    }

    /** A new list of the accounts, in the list's order; empty without a list. */
    public List<MoniAccountInfo> getAccounts() {
        List<MoniAccountInfo> accounts = new ArrayList<>();
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        List<?> list = runtime == null ? null : runtime.getMoniAccounts();
        if (list != null) {
            for (Object account : list) {
                if (account instanceof MoniAccount) {
                    accounts.add(MoniAccountInfo.of((MoniAccount) account));
                }
            }
        }
        return accounts;
    }

    public void setAccounts(List<MoniAccountInfo> accounts) {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null) {
            runtime.setMoniAccounts(accounts);
        }
    }

    /** The account logged in as the simulated account, null without one. */
    public MoniAccountInfo getCurrentAccount() {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        Object account = runtime == null ? null : runtime.getMoniAccount();
        return account instanceof MoniAccount ? MoniAccountInfo.of((MoniAccount) account) : null;
    }

    /** The assets read last of the branch's account (MoniHoldingCache), null before. */
    public MoniAssetInfo getAssetInfo(String yybId) {
        return MoniHoldingCache.getInstance().get(yybId);
    }

    /** Drops the account (by its account id) from the list. */
    public void removeAccount(String accountId) {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        List<?> list = runtime == null ? null : runtime.getMoniAccounts();
        if (list == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        List<Object> kept = new ArrayList<>();
        for (Object account : list) {
            if (!(account instanceof MoniAccount) || !accountId.equals(((MoniAccount) account).accountId)) {
                kept.add(account);
            }
        }
        runtime.setMoniAccounts(kept);
    }
}
