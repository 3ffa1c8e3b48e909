package unnamed;

/**
 * What a trading account's type (RzrqDetail.accountType, the login's account type) allows: 1 an
 * ordinary account, 2 a credit (margin) account, 6 an ordinary account with its credit account
 * (both passwords, as the login forms ask), 9 an option account.
 */
public final class RzrqTypeChecker {

    public static final int ORDINARY = 1;
    public static final int CREDIT = 2;
    public static final int ORDINARY_AND_CREDIT = 6;
    public static final int QIQUAN = 9;

    private RzrqTypeChecker() {
    }

    public static boolean isOrdinaryType(int type) {
        return type == ORDINARY;
    }

    /** Has a margin side: a credit account, alone or with the ordinary one. */
    public static boolean isRzrqType(int type) {
        return type == CREDIT || type == ORDINARY_AND_CREDIT;
    }

    /** The credit account alone. */
    public static boolean isCreditType(int type) {
        return type == CREDIT;
    }

    public static boolean isQiquanType(int type) {
        return type == QIQUAN;
    }
}
