package unnamed;

/** How an account's login ended: the server's code (0 success) and words. */
public class LoginResult {
    public final String code;
    public final String message;

    public LoginResult(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
