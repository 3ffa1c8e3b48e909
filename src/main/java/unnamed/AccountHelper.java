package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trading accounts whose holdings the self-stock list's holdings group shows: the accounts
 * logged in this session (TradeDataManager), and each account's holdings table as the trading
 * pages last received it (kept here by account id).
 */
public final class AccountHelper {

    private static final Map<String, AbsWTDataItem> HOLDINGS = new HashMap<>();

    private AccountHelper() {
    }

    public static List<AccountInfo> getHoldingAccounts() {
        return new ArrayList<>(TradeDataManager.getInstance().getAccountList());
    }

    /** The account's last holdings table, null before the trading pages received one. */
    public static AbsWTDataItem getHoldingData(AccountInfo account) {
        return account == null ? null : HOLDINGS.get(account.getAccountId());
    }

    public static void putHoldingData(AccountInfo account, AbsWTDataItem data) {
        HOLDINGS.put(account.getAccountId(), data);
    }
}
