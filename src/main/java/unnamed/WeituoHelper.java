package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trading login's choices: the kind of page that shows the accounts (2: the bound-account
 * list), and the login of a broker that signs in through its own app: no broker SDK is part of
 * this build, so it is chosen and the trading login page (2602) opens for it.
 */
public class WeituoHelper {
    private static int pageType;

    public static void setPageType(int type) {
        pageType = type;
    }

    public static void login(ExcludedAccount account) {
        AccountRepository.getInstance().select(account);
        MiddlewareProxy.executorAction(new ActionRequest(0, 2602));
    }
}
