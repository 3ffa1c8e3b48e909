package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.LoginSP;

/**
 * Checks the operator login's (LoginSP) user name: a valid account (MailUtil.isValid) lets the page
 * log in with the password; another shows the invalid-name tip. Asked by the login button
 * (checkOnly false), an accepted name goes on to the login that the page asked for.
 */
public class UsernameValidator {

    private final LoginSP login;

    public UsernameValidator(LoginSP login) {
        this.login = login;
    }

    public void validate(boolean checkOnly) {
        String username = LoginSP.getUsernameInput(login).getText().toString();
        boolean valid = MailUtil.isValid(username);
        LoginSP.setUsernameValid(login, valid);
        LoginSP.setPasswordLogin(login, valid);
        if (!valid) {
            LoginSP.setLoginRequested(login, false);
            login.post(new UsernameInvalidTip(login));
            return;
        }
        if (checkOnly || !LoginSP.isLoginRequested(login)) {
            return;
        }
        LoginSP.setLoginRequested(login, false);
        String password = LoginSP.getPasswordInput(login).getText().toString();
        if (TextUtils.isEmpty(password)) {
            LoginSP.triggerPasswordEmptyTip(login);
            return;
        }
        AppCore.send(LoginSP.setLoginTask(login, new LoginTask(login, username, password)));
        LoginSP.triggerPasswordHint(login);
    }
}
