package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the simulated-trading service for the user's accounts (the list that the simulated-trading
 * page asks for: frame 2110, page 1101, reqtype qry_usr_bisai_mobile), keeps them in
 * MoniAccountStore (the user's own account of branch "1" also in MoniDataService's settings) and
 * tells the callback of those of the game asked for (all on refresh).
 */
public class MoniStatusManager implements DataReceiver {

    public interface MoniStatusCallback {
        void receiveAllGame(boolean success, List<MoniAccountInfo> accounts);
    }

    private final MoniStatusCallback callback;
    private String gameId;

    public MoniStatusManager(MoniStatusCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        query(null);
    }

    /** Asks for the accounts; the callback hears those of gameId (every one where null). */
    public void query(String gameId) {
        UserInfo user = MiddlewareProxy.getUserInfo();
        String name = user == null ? null : user.getUserName();
        if (TextUtils.isEmpty(name)) {
            callback.receiveAllGame(false, new ArrayList<>());
            return;
        }
        this.gameId = gameId;
        try {
            name = URLEncoder.encode(name.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        MiddlewareProxy.request(2110, 1101, InstanceManager.getInstanceId(this),
                "host=trade\r\nurl=verify?reqtype=qry_usr_bisai_mobile&name=" + name);
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        if (!(message instanceof ResourceMessage)) {
            callback.receiveAllGame(false, new ArrayList<>());
            return;
        }
        ProtocolResult result = new ProtocolResult();
        ResultParser.parse(new ByteArrayInputStream(((ResourceMessage) message).getData()), result);
        List<MoniAccountInfo> accounts = new ArrayList<>();
        List<MoniAccountInfo> asked = new ArrayList<>();
        for (HashMap<String, String> row : result.dataList) {
            MoniAccountInfo account = MoniAccountInfo.of(MoniManager.parseAccount(null, row));
            accounts.add(account);
            if ("1".equals(account.yybId)) {
                MoniDataService.getInstance().setConfig(MoniDataService.SECTION_MONI, MoniDataService.KEY_USER_ACCOUNT, account.accountId);
            }
            if (gameId == null || gameId.equals(account.gameId)) {
                asked.add(account);
            }
        }
        boolean success = "0".equals(result.code);
        if (success) {
            MoniAccountStore.getInstance().setAccounts(accounts);
        }
        callback.receiveAllGame(success, asked);
    }
}
