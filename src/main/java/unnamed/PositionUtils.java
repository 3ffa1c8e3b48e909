package unnamed;

import android.text.TextUtils;

/** The accounts (Account) and list entries (PositionEntry) that the trading pages look up. */
public class PositionUtils {

    /** The chosen account when it is of the type, else null. */
    public static Account getAccount(int type) {
        Account a = AccountRepository.getInstance().getCurrentAccount();
        return a != null && a.getType() == type ? a : null;
    }

    /** The account of a trade account: its type, number, broker and branch. */
    public static Account getAccount(AccountInfo info) {
        if (info == null) {
            return null;
        }
        int type = NumberStringUtil.isInteger(info.getAccountType()) ? Integer.parseInt(info.getAccountType()) : 0;
        return Account.of(type, info.getAccount(), info.getQsId(), info.getBranchId());
    }

    /**
     * The account of a profit and loss position: the signed-in trade account's when the position
     * is its, else an account of the position's number.
     */
    public static Account getAccount(PositionInfo position) {
        if (position == null) {
            return null;
        }
        AccountInfo info = AccountFactory.getAccount(119);
        if (info != null && TextUtils.equals(info.getAccount(), position.account)) {
            return getAccount(info);
        }
        return Account.of(0, position.account, null, null);
    }

    /** An account of the type with the number id. */
    public static Account getAccountById(String id, int type) {
        return TextUtils.isEmpty(id) ? null : Account.of(type, id, null, null);
    }

    /** The list's entry of the broker (by name) and account type, null when none. */
    public static PositionEntry findEntry(String qsName, int accountType) {
        for (PositionEntry e : AccountRepository.getInstance().getAllAccounts()) {
            if (TextUtils.equals(e.getQsName(), qsName) && e.getAccountType() == accountType) {
                return e;
            }
        }
        return null;
    }

    /** The list's entry of the current trade account (a holding's account), null when none. */
    public static PositionEntry findCurrentEntry(Object holding) {
        AccountInfo current = AccountManager.getInstance().getCurrentAccount();
        if (current == null) {
            return null;
        }
        for (PositionEntry e : AccountRepository.getInstance().getAllAccounts()) {
            if (TextUtils.equals(e.getAccount(), current.getAccount())) {
                return e;
            }
        }
        return null;
    }
}
