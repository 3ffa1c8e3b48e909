package unnamed;

/** What a login answer was about: its status (the page reloads on 2 and 6) and the account it concerns. */
public class ResponseInfo {
    public int status;
    public String account;

    public ResponseInfo(int status, String account) {
        this.status = status;
        this.account = account;
    }
}
