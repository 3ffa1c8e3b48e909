package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading accounts of the session: those logged in, the current one (and the last one that
 * was current), the simulated accounts' information, and who listens to changes.
 */
public class TradeDataManager {

    private static final TradeDataManager INSTANCE = new TradeDataManager();

    private final List<AccountInfo> accounts = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    private AccountInfo current;
    private AccountInfo last;
    private Object moniTradeInfo;
    private Object marginTradeInfo;

    public static TradeDataManager getInstance() {
        return INSTANCE;
    }

    public List<AccountInfo> getAccountList() {
        return accounts;
    }

    public boolean hasLoggedInAccount() {
        return !accounts.isEmpty();
    }

    /** Makes account the current one; the one before becomes the last. */
    public void setCurrentAccount(AccountInfo account) {
        if (current != null && current != account) {
            last = current;
        }
        current = account;
        if (account != null && !accounts.contains(account)) {
            accounts.add(account);
        }
    }

    /** The current account, else the first logged in, else null. */
    public AccountInfo getDefaultAccount() {
        return current != null ? current : accounts.isEmpty() ? null : accounts.get(0);
    }

    public AccountInfo getLastAccount() {
        return last != null ? last : getDefaultAccount();
    }

    /** The simulated account's information (the trading part's MoniTradeInfo), null without one. */
    @SuppressWarnings("unchecked")
    public <T> T getMoniTradeInfo() {
        return (T) moniTradeInfo;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMarginTradeInfo() {
        return (T) marginTradeInfo;
    }

    public synchronized void addAccountChangeListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAccountChangeListener(Object listener) {
        listeners.remove(listener);
    }
}
