package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.QsAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The broker accounts of the trading login's lists (PositionEntry): all of them, the one chosen,
 * and those that logged in (the accounts of AccountManager). Accounts that the user adds (submit)
 * join the list; the pages that listen are kept. No broker's own SDK is part of this build.
 */
public class AccountRepository {

    private static AccountRepository sInstance;

    public static synchronized AccountRepository getInstance() {
        if (sInstance == null) {
            sInstance = new AccountRepository();
        }
        return sInstance;
    }

    private final List<PositionEntry> allAccounts = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    private PositionEntry current;
    private Account currentAccount;

    public synchronized void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void register(Object listener) {
        addListener(listener);
    }

    public synchronized void unregister() {
        listeners.clear();
    }

    /** Adds the account that the user entered to the list (it becomes the chosen one). */
    public synchronized void submit(Account account) {
        if (account == null) {
            return;
        }
        currentAccount = account;
        PositionEntry entry = new PositionEntry();
        entry.account = account.getAccountId();
        entry.accountType = account.getType();
        entry.qsInfo.qsId = account.getBrokerId();
        allAccounts.add(entry);
        select(entry);
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof AccountManager.AccountChangeListener) {
                ((AccountManager.AccountChangeListener) listener).onWeituoAccountListArrive(true);
            }
        }
    }

    public synchronized List<PositionEntry> getAllAccounts() {
        return new ArrayList<>(allAccounts);
    }

    public List<PositionEntry> getAccountList() {
        return getAllAccounts();
    }

    public List<PositionEntry> getAccounts(boolean loggedInOnly, boolean all) {
        return loggedInOnly ? getLoginAccounts() : getAllAccounts();
    }

    /** The entries whose account has logged in. */
    public synchronized List<PositionEntry> getLoginAccounts() {
        List<PositionEntry> out = new ArrayList<>();
        for (PositionEntry e : allAccounts) {
            for (ActiveComponent a : AccountManager.getInstance().getAccounts()) {
                if (TextUtils.equals(e.getAccount(), a.getAccount())) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** The number of the account that logged in last, null when none has. */
    public String getLoginAccount() {
        AccountInfo a = AccountManager.getInstance().getCurrentAccount();
        return a == null ? null : a.getAccount();
    }

    /** Makes entry the chosen account. */
    public synchronized void select(PositionEntry entry) {
        current = entry;
        if (entry != null) {
            entry.setAsCurrent();
        }
    }

    public PositionEntry getCurrent() {
        return current;
    }

    public PositionEntry getAccount(boolean any) {
        if (current != null || !any) {
            return current;
        }
        synchronized (this) {
            return allAccounts.isEmpty() ? null : allAccounts.get(0);
        }
    }

    /** The branch (LoginYyb) that the chosen account of the broker logs in with, null when none. */
    public <T> T findLoginYyb(String qsId, String yybId) {
        Account a = currentAccount;
        return a != null && TextUtils.equals(a.getBrokerId(), qsId) ? a.getLoginYyb() : null;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public synchronized void removeAccount(Object entry) {
        allAccounts.remove(entry);
        if (current == entry) {
            current = null;
        }
    }

    public void deleteAccount(PositionEntry entry, boolean notify) {
        removeAccount(entry);
        if (notify) {
            List<Object> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (Object listener : copy) {
                if (listener instanceof AccountManager.AccountChangeListener) {
                    ((AccountManager.AccountChangeListener) listener).onWeituoAccountListChange();
                }
            }
        }
    }

    /** Whether an account of the broker is in the list. */
    public synchronized boolean isRegistered(String qsId) {
        for (PositionEntry e : allAccounts) {
            if (TextUtils.equals(e.getQsId(), qsId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the broker's own login SDK is here: none is part of this build. */
    public boolean hasSupportSdk(String qsId) {
        return false;
    }

    /** The broker's own servers (its SDK's): none in this build. */
    public List<String> getAddressList(String qsId) {
        return new ArrayList<>();
    }

    /** The broker's app (its SDK's description): none in this build. */
    public QsAppInfo findQsInfo(String qsCode) {
        return null;
    }

    /** Makes the first account the chosen one (the account list's default page). */
    public synchronized void showDefaultPage() {
        if (current == null && !allAccounts.isEmpty()) {
            select(allAccounts.get(0));
        }
    }
}
