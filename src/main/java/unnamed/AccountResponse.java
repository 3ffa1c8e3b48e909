package unnamed;

/** The server's answer about an account that a login or binding asked for: its status (1: the account has no saved login). */
public class AccountResponse extends DataStruct {
    private final int status;

    public AccountResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
