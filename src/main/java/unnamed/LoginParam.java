package unnamed;

import android.content.Context;

/** What a trade login is for: the account to log in (when one is chosen), its number and password. */
public class LoginParam {

    public static class Builder {

        /** A fresh parameter set for a login started from the given screen. */
        public static LoginParam create(Context context) {
            return new LoginParam();
        }
    }

    /** The trade account to log in, null to let the user choose. */
    public AccountInfo account;
    private String accountNumber;
    private String password;

    public void setAccount(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
