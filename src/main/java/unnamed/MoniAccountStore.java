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

    /** A new list of the contests' accounts (matchflag "1"), in the list's order; empty without a list. */
    public List<MoniAccountInfo> getAccounts() {
        List<MoniAccountInfo> contests = new ArrayList<>();
        for (MoniAccountInfo account : all()) {
            if ("1".equals(account.matchFlag)) {
                contests.add(account);
            }
        }
        return contests;
    }

    /** The account of the branch (the user's own of branch "1" too), null without one. */
    public MoniAccountInfo getAccount(String yybId) {
        for (MoniAccountInfo account : all()) {
            if (account.yybId != null && account.yybId.equals(yybId)) {
                return account;
            }
        }
        return null;
    }

    private List<MoniAccountInfo> all() {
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
