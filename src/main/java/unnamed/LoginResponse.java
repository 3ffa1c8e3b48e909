package unnamed;

/** The answer of a trading login form's request: the account, the server's code (0) and words. */
public class LoginResponse {
    public final String account;
    public final int code;
    public final String message;

    public LoginResponse(String account, int code, String message) {
        this.account = account;
        this.code = code;
        this.message = message;
    }
}
