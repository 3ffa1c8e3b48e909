package unnamed;

/** The answer of a trading login form's request: a LoginResult (the server's code, 0, and words) with its account. */
public class LoginResponse extends LoginResult {
    public final String account;

    public LoginResponse(String account, int code, String message) {
        super(String.valueOf(code), message);
        this.account = account;
    }
}
