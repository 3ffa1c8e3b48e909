package unnamed;

/**
 * Hears the trade settings' server switches (TradeSettingManager): their states once an account is
 * set, and the result of each change. A state or a result type is 0 for on / success, -1 for off /
 * failure, -2 for an error; status is the flag that the change sent.
 */
public interface SwitchListener {

    void initSwitchStatus(int statusYswt, int statusXgsg, int statusXgzq);

    void changeYSWTSwitchStatus(int type, boolean status);

    void changeXGSGSwitchStatus(int type, boolean status);

    void changeXGZQSwitchStatus(int type, boolean status);
}
