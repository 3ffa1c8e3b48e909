package unnamed;

/**
 * The answer of the host's login page (request 4 of FundTradeActivity). No page of the fund app
 * waits for it, so it goes nowhere.
 */
public class LoginResultManager {
    private static final LoginResultManager INSTANCE = new LoginResultManager();

    public static LoginResultManager getInstance() { return INSTANCE; }

    public void onCancel() { }

    public void onOk() { }
}
