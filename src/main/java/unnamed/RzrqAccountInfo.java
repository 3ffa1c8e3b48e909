package unnamed;

/** A margin-trading account, with the status of its margin service (the trading part's RzrqStatus). */
public class RzrqAccountInfo extends ActiveComponent {

    private Object rzrqStatus;

    /** The margin side of an account whose margin service is open (normal) for its login of loginTime. */
    static RzrqAccountInfo opened(int loginTime) {
        RzrqStatus status = new RzrqStatus();
        status.setStatusCode(RzrqStatus.NORMAL);
        status.setLoginTime(loginTime);
        RzrqAccountInfo info = new RzrqAccountInfo();
        info.rzrqStatus = status;
        return info;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRzrqStatus() {
        return (T) rzrqStatus;
    }
}
