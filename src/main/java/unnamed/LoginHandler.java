package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.plat.android.ui.component.AndroidLoginButton;

/** Shows the signed-in user's name on a login button, on the main thread, whenever it is asked to. */
public class LoginHandler extends Handler {

    private final AndroidLoginButton button;

    public LoginHandler(AndroidLoginButton button) {
        super(Looper.getMainLooper());
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        AndroidLoginButton.refreshUserName(button);
    }
}
