package unnamed;

/**
 * The state of an option account's service (QiquanAccount.getQiquanInfo) as the server last told
 * it for a login: "1" open, "2" applied for and waiting; its words go to the status tip.
 */
public class QiquanInfo extends RzrqStatus {

    public static final String OPENED = "1";
    public static final String APPLYING = "2";

    public boolean isOpened(int loginTime) {
        return OPENED.equals(getStatusCode()) && this.loginTime == loginTime;
    }

    public boolean isApplying(int loginTime) {
        return APPLYING.equals(getStatusCode()) && this.loginTime == loginTime;
    }
}
