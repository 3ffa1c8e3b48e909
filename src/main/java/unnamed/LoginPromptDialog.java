package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that the action needs a connection and sign-in (type: the action that asked,
 * 8 a self-stock change of the projection screen).
 */
public class LoginPromptDialog {

    private final AlertDialog dialog;

    public LoginPromptDialog(Context context, int type) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("网络未连接，请登录后再修改自选股")
                .setPositiveButton("确定", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
