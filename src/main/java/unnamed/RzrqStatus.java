package unnamed;

/**
 * The state of a trading account's margin service as the server last told it: its code ("0"
 * normal) and words, and the login (ActiveComponent.getLoginTime) that it was told for; a state of
 * an earlier login no longer counts.
 */
public class RzrqStatus {

    public static final String NORMAL = "0";

    private String statusCode;
    private String statusMessage;
    protected int loginTime;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    /** The service is normal for the login of loginTime. */
    public boolean isNormal(int loginTime) {
        return NORMAL.equals(statusCode) && this.loginTime == loginTime;
    }
}
