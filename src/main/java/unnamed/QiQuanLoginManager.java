package unnamed;

import android.content.Context;

import com.evtanix.android.weituo.component.ggqq.QiQuanLoginPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * Logs the option account in (the option login page, 3600): its number and trading password go
 * to the server like a trading login. Accepted, the option first page (3601) opens, and the
 * number is kept for the broker account when the page's switch says so (else what was kept goes);
 * refused, the login page shows the server's words. reset() drops the answer of a login that is
 * still under way (the page went to the background).
 */
public final class QiQuanLoginManager {

    static final int FRAME_QIQUAN_FIRST = 3601;
    private static final QiQuanLoginManager INSTANCE = new QiQuanLoginManager();

    private int sequence;

    public static QiQuanLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(LoginParam param, final boolean keepAccount) {
        final int login = ++sequence;
        final String account = param.getAccountNumber();
        LoginRequester.INSTANCE.sendLogin(account, param.getPassword(), (code, message) -> {
            if (login != sequence) {
                return;
            }
            if (code == 0) {
                PositionEntry entry = AccountRepository.getInstance().getAccount(false);
                Context context = HexinApplication.getHxApplication();
                if (entry != null && context != null) {
                    AccountStore.saveAccount(context, entry.getAccountKey(), keepAccount ? account : null);
                }
                MiddlewareProxy.executorAction(new ActionRequest(ActionParam.ACTION_REPLACE, FRAME_QIQUAN_FIRST));
            } else {
                Object page = MiddlewareProxy.getCurrentPage();
                if (page instanceof QiQuanLoginPage) {
                    ((QiQuanLoginPage) page).showTips("登录", message);
                }
            }
        });
    }

    public void reset() {
        sequence++;
    }
}
