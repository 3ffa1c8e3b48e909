package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the login component's account list: one a logged-in entry, with its binding for the
 * signed-in user; and the login of a row's account with its kept password (LoginRequester).
 */
public class AccountListManager {

    private static final AccountListManager INSTANCE = new AccountListManager();

    private List<AccountGroup.AccountItem> items = new ArrayList<>();

    public static AccountListManager getInstance() {
        return INSTANCE;
    }

    /** The rows of the entries (null for none); they stand as the list that findAccountItem searches. */
    public List<AccountGroup.AccountItem> buildAccountItems(List<PositionEntry> entries) {
        List<AccountGroup.AccountItem> built = new ArrayList<>();
        if (entries == null) {
            items = built;
            return null;
        }
        String userId = UserInfo.currentUserId();
        for (PositionEntry entry : entries) {
            BindingWTInfo info = AccountManager.getInstance().getBindingInfo(userId, entry);
            built.add(new AccountGroup.AccountItem(entry, info));
        }
        items = built;
        return built;
    }

    /** The row of the entry's broker and account, null when the list has none. */
    public AccountGroup.AccountItem findAccountItem(PositionEntry entry) {
        AccountGroup.AccountItem wanted = new AccountGroup.AccountItem(entry, null);
        for (AccountGroup.AccountItem item : items) {
            if (item.isSameAccount(wanted)) {
                return item;
            }
        }
        return null;
    }

    /** The row's entry (kind 1: the trading account). */
    public PositionEntry getPositionEntry(AccountGroup.AccountItem item, int kind) {
        return item == null ? null : item.entry;
    }

    /** Logs the entry's account in with its kept password; the listener hears how it ended. */
    public void loginAccount(final PositionEntry entry, final AccountLogin.LoginListener listener) {
        LoginRequester.getInstance().loginTrade(new AccountInfo(entry.getQsId(), entry.getAccount()), new RequestCallback() {
            @Override
            public void onSuccess(String code, String message, LoginEventArgs args) {
                listener.onSuccess(entry.getBranchId(), entry.getAccount(), new LoginResult(code, message));
            }

            @Override
            public void onFail(String code, String message, LoginEventArgs args) {
                listener.onFailure(entry.getBranchId(), entry.getAccount(), new LoginResult(code, message));
            }
        });
    }
}
