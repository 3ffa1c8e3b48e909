package unnamed;

/** A trade account entry that tells a callback of its login state. */
public class AccountUtil extends PositionEntry {

    private Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /** The account number with all but its first three and last four characters hidden. */
    public static String maskAccount(String account) {
        if (account == null || account.length() <= 7) {
            return account;
        }
        StringBuilder sb = new StringBuilder(account.substring(0, 3));
        for (int i = 3; i < account.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(account.substring(account.length() - 4)).toString();
    }
}
