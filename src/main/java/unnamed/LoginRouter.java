package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

/**
 * The login component's router for one account: logs a bound account in with its binding (the
 * password kept for it) and finishes the login, or shows a tip (a wrong protect password, type 1;
 * the binding turned off, type 2).
 */
public class LoginRouter {

    private final Context context;
    private final PositionEntry account;

    private LoginRouter(Context context, PositionEntry account) {
        this.context = context;
        this.account = account;
    }

    public static LoginRouter forAccount(Context context, PositionEntry account) {
        return new LoginRouter(context, account);
    }

    /**
     * Logs the binding's account in (action, from and loginType say who asks: 4 the binding form,
     * 6 the account list); a success finishes the login, a failure shows the server's words.
     */
    public void performAction(BindingWTInfo info, int action, int from, int loginType) {
        LoginRequester.getInstance().loginTrade(new AccountInfo(info.qsid, info.account), new RequestCallback() {
            @Override
            public void onSuccess(String code, String message, LoginEventArgs args) {
                if (account != null) {
                    account.setAsCurrent();
                }
                LoginManager.getInstance().onLoginFinished();
            }

            @Override
            public void onFail(String code, String message, LoginEventArgs args) {
                showTip(message, 1);
            }
        });
    }

    public void showTip(String text, int type) {
        Toast.makeText(context, text, type == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
