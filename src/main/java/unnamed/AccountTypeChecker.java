package unnamed;

/** Which trade accounts the margin-trading (rzrq) pages serve. */
public final class AccountTypeChecker {

    private AccountTypeChecker() {
    }

    /** An account with a margin side that names its credit account. */
    public static boolean isSupportedAccount(ActiveComponent account) {
        return account != null && account.getRzrqDetail() != null && account.getRzrqDetail().isValid();
    }
}
