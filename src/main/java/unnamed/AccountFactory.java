package unnamed;

import android.text.TextUtils;

/**
 * The trade accounts that the trading pages ask for: the current account of AccountManager (the
 * pages pass the kind of account they show, 119 the stock account, 68 the margin capital), new
 * accounts made from a login's answer, and comparisons of accounts.
 */
public class AccountFactory {

    private static boolean applyOnlyMode;

    /** The current trade account, null when none has logged in. */
    public static AccountInfo getAccount(int kind) {
        return AccountManager.getInstance().getCurrentAccount();
    }

    /** The current trade account (the stock account). */
    public static AccountInfo current() {
        return getAccount(119);
    }

    public static AccountInfo getAccountInfo(int kind) {
        return getAccount(kind);
    }

    public static AccountInfo create(int kind) {
        return getAccount(kind);
    }

    public static AccountInfo createAccount(int kind) {
        return getAccount(kind);
    }

    /** The account of a login's answer: its number, its type (2: a credit account) and the id of the login. */
    public static AccountInfo createAccount(String accountId, int accountType, int id) {
        AccountInfo account;
        // Every account has its detail (its type, which the trading first page shows and reads); a
        // credit account's names the account itself as the credit account.
        RzrqDetail detail = new RzrqDetail();
        detail.accountType = accountType;
        if (RzrqTypeChecker.isCreditType(accountType)) {
            account = new CreditAccountInfo(null, accountId);
            detail.creditAccount = accountId;
        } else {
            account = new AccountInfo(null, accountId);
        }
        account.setRzrqDetail(detail);
        account.setAccountId(accountId);
        account.setAccountType(String.valueOf(accountType));
        account.setCode(String.valueOf(id));
        return account;
    }

    /** An account number with its middle hidden: 12****78. */
    public static String formatAccount(String accountId) {
        if (accountId == null || accountId.length() <= 4) {
            return accountId == null ? "" : accountId;
        }
        return accountId.substring(0, 2) + "****" + accountId.substring(accountId.length() - 2);
    }

    public static String format(String accountId) {
        return formatAccount(accountId);
    }

    /** Whether a trade account has logged in. */
    public static boolean hasLogin() {
        return AccountManager.getInstance().getCurrentAccount() != null;
    }

    /** Whether account is the one logged in now. */
    public static boolean isAccountActive(AccountInfo account) {
        return account != null && isSameAccount(account, AccountManager.getInstance().getCurrentAccount());
    }

    /** Only new-stock applying is open (no trade account can trade): not in this build. */
    public static boolean isApplyOnlyMode() {
        return applyOnlyMode;
    }

    public static boolean isSameAccount(AccountInfo account, AccountInfo other) {
        return account != null && other != null && TextUtils.equals(account.getAccount(), other.getAccount())
                && TextUtils.equals(account.getQsId(), other.getQsId());
    }

    /** Whether account has the account id, branch and code given. */
    public static boolean isSameAccount(AccountInfo account, String accountId, String branch, String code) {
        return account != null && TextUtils.equals(account.getAccountId(), accountId)
                && TextUtils.equals(account.getBranch(), branch) && TextUtils.equals(account.getCode(), code);
    }

    /** Simulated and practice accounts (type "moni"), which have no real holdings. */
    public static boolean isSpecialAccount(AccountInfo account) {
        return account != null && "moni".equalsIgnoreCase(account.getType());
    }

    /** An account that can trade: it has its number. */
    public static boolean isValid(AccountInfo account) {
        return account != null && !TextUtils.isEmpty(account.getAccount());
    }

    /** The margin account's risk notice has to be confirmed: the server gave one. */
    public static boolean needRiskCheck(AccountInfo account) {
        return account != null && !TextUtils.isEmpty(account.getRiskInfo());
    }
}
