package unnamed;

import android.content.Context;

/** Opens the trading login page (frame 2602) for a margin page whose account is not logged in. */
public class PageNavigator {

    private static final PageNavigator INSTANCE = new PageNavigator();

    public static PageNavigator getInstance() {
        return INSTANCE;
    }

    public void showLoginPage(Context context, int loginType, Object param, int from, String tips) {
        TradeRequestHelper.goToLoginPage();
    }
}
