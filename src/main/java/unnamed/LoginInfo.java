/*
 * Plain data holder for one login's details, filled and read by LoginInfoStore and LoginManager.
 */
package unnamed;

public class LoginInfo {
    public String account;

    public String accountType;

    /**
     * LoginInfoStore saves this only while rememberComPassword is true, and an empty string
     * otherwise.
     */
    public String comPassword;

    public boolean rememberAccount;

    public boolean rememberComPassword;

    public boolean saveAccount;

    public boolean saveComPassword;

    public String yyb;

    public String yybName;
}
