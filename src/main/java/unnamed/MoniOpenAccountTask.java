package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the user's own simulated account at the simulated-trading service (frame 4206, page 1101,
 * reqtype add_user, as the simulated-trading page does); once it is open the user's accounts are
 * read anew into MoniAccountStore, else the service's reason shows as a toast. A callback, where
 * one is given, hears the new account's row, or that it was not opened.
 */
public class MoniOpenAccountTask implements DataReceiver {

    private final MoniRequester.Callback callback;

    public MoniOpenAccountTask() {
        this(null);
    }

    public MoniOpenAccountTask(MoniRequester.Callback callback) {
        this.callback = callback;
    }

    public void start() {
        UserInfo user = MiddlewareProxy.getUserInfo();
        String name = user == null ? null : user.getUserName();
        if (TextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        try {
            name = URLEncoder.encode(name.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        MiddlewareProxy.request(4206, 1101, InstanceManager.getInstanceId(this),
                "host=trade\r\nurl=verify?reqtype=add_user&usrname=" + name + "&pwd=\r\nadd_md5pwd=1");
    }

    /** The answer, when it comes, is dropped. */
    public void cancel() {
        InstanceManager.removeInstance(this);
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        if (!(message instanceof ResourceMessage)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        ProtocolResult result = new ProtocolResult();
        ResultParser.parse(new ByteArrayInputStream(((ResourceMessage) message).getData()), result);
        if ("0".equals(result.code)) {
            new MoniStatusManager(new MoniStatusManager.MoniStatusCallback() {
                @Override
                public void receiveAllGame(boolean success, List<MoniAccountInfo> accounts) {
                    if (callback != null && !tellOwnAccount(accounts, callback)) {
                        callback.onFail();
                    }
                }
            }).refresh();
        } else if (!TextUtils.isEmpty(result.message)) {
            final String text = result.message;
            UiThreadHelper2.runOnUiThread(() -> ToastUtils.makeText(HexinApplication.getInstance(), text, 2000, 1).show());
            if (callback != null) {
                callback.onFail();
            }
        } else if (callback != null) {
            callback.onFail();
        }
    }

    /** Tells the callback the row of the user's own account (branch "1") among accounts; false without one. */
    static boolean tellOwnAccount(List<MoniAccountInfo> accounts, MoniRequester.Callback callback) {
        for (MoniAccountInfo account : accounts) {
            if ("1".equals(account.yybId)) {
                Map<String, String> row = new HashMap<>();
                row.put("yybid", account.yybId);
                row.put("account", account.accountId);
                callback.onSuccess(row);
                return true;
            }
        }
        return false;
    }
}
