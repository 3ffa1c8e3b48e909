package unnamed;

/**
 * What a trading login was about, handed to its callbacks (LoginManager.Callback,
 * RequestCallback): the kind of event (5 and 6: a login that needs the account made again, e.g. a
 * changed password or a second verification), the account and its type, and the event's value
 * (a number where it is the account's id).
 */
public class LoginEventArgs {

    public final int eventType;
    public final String accountId;
    public final int accountType;
    public final String value;

    public LoginEventArgs(int eventType, String accountId, int accountType, String value) {
        this.eventType = eventType;
        this.accountId = accountId;
        this.accountType = accountType;
        this.value = value;
    }
}
