package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.LoginSP;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The operator login's (LoginSP) login: sends the user name and password under the page's frame
 * and page ids, and shows the server's answer in the page's tip.
 */
public class LoginTask implements PacketReceiver {

    private final LoginSP login;
    private final String username;
    private final String password;

    public LoginTask(LoginSP login, String username, String password) {
        this.login = login;
        this.username = username;
        this.password = password;
    }

    @Override
    public void request() {
        MiddlewareProxy.request(LoginSP.FRAMEID, LoginSP.PAGEID, EventCenter.register(this),
                LoginSP.requestBodyOf(login, username, password));
    }

    @Override
    public void receive(Message2 message) {
        if (!(message instanceof ErrorMessage)) {
            return;
        }
        final String content = ((ErrorMessage) message).getContent();
        login.post(new Runnable() {
            @Override
            public void run() {
                TextView tip = LoginSP.getErrorInfoTip(login);
                if (tip != null) {
                    tip.setText(content);
                    tip.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
