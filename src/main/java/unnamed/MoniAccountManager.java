package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer simulated-trading pages' account actions, over MoniManager's login (verify) of an
 * account at the trading server: entering a game's account, loading the shown account, logging in
 * the user's own (gold) account, and the entries of the other markets. A verify answers 5 when
 * the account logged in, 4 when it is gone, 2 when it was refused (with the server's message).
 */
public class MoniAccountManager {

    /** Told when the user's own (gold) simulated account has logged in. */
    public interface MoniAccountListener {
        void moniGoldLoginSuccessed();
    }

    public interface EnterGameCallback {
        void onMessage(String title, String content);

        void onResult(int actionCode, ProtocolResult result);
    }

    /** Events of loadAccount: 2 refused (the message), 4 logged in (ask its data), 5 gone (reset). */
    public interface EventCallback {
        void onShowDialog(String title, String content);

        void onEvent(int eventId, ProtocolResult data);
    }

    private static final MoniAccountManager INSTANCE = new MoniAccountManager();

    private final List<MoniAccountListener> listeners = new ArrayList<>();

    public static MoniAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(MoniAccountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The pages are gone: their listeners are dropped and a login under way no longer answers. */
    public synchronized void release() {
        listeners.clear();
        MoniManager.getInstance().release();
    }

    /** Logs the game's account in; the callback hears the verify's result. */
    public void enterGame(MoniAccountInfo account, final EnterGameCallback callback) {
        MoniManager.getInstance().verify(account, new MoniManager.VerifyListener() {
            @Override
            public void onShowDialog(String title, String content) {
                callback.onMessage(title, content);
            }

            @Override
            public void onVerifyResult(int resultCode, ResponseData resultData) {
                callback.onResult(resultCode, result(resultData));
            }
        });
    }

    /** Logs the shown account in: logged in asks for its data (4), gone resets (5), refused tells why (2). */
    public void loadAccount(MoniAccountInfo account, final EventCallback callback) {
        if (account == null) {
            return;
        }
        MoniManager.getInstance().verify(account, new MoniManager.VerifyListener() {
            @Override
            public void onShowDialog(String title, String content) {
                callback.onShowDialog(title, content);
            }

            @Override
            public void onVerifyResult(int resultCode, ResponseData resultData) {
                callback.onEvent(resultCode == 5 ? 4 : resultCode == 4 ? 5 : 2, result(resultData));
            }
        });
    }

    /** The account of an answer's first row (MoniManager.getAccount), null without one. */
    public MoniAccountInfo parseAccount(ProtocolResult data) {
        return MoniAccountInfo.of(MoniManager.getInstance().getAccount(data));
    }

    /** Logs in the user's own account (branch "1", its account id as MoniGoldLoginRequester found it); the listeners hear it. */
    public void loginGoldAccount(String accountId) {
        final MoniAccountInfo account = new MoniAccountInfo();
        account.yybId = "1";
        account.accountId = accountId;
        MoniManager.getInstance().verify(account, new MoniManager.VerifyListener() {
            @Override
            public void onShowDialog(String title, String content) {
            }

            @Override
            public void onVerifyResult(int resultCode, ResponseData resultData) {
                if (resultCode != 5) {
                    return;
                }
                MoniLoginManager.getInstance().setLoginInfo(new MoniLoginInfo(account));
                List<MoniAccountListener> told;
                synchronized (MoniAccountManager.this) {
                    told = new ArrayList<>(listeners);
                }
                for (MoniAccountListener listener : told) {
                    listener.moniGoldLoginSuccessed();
                }
            }
        });
    }

    /** Logs in the account of the branch and opens the simulated trade page (2832) on it. */
    public void jumpToMoniTrade(String yybId) {
        MoniAccountInfo account = MoniAccountStore.getInstance().getAccount(yybId);
        if (account == null) {
            return;
        }
        enterGame(account, new EnterGameCallback() {
            @Override
            public void onMessage(String title, String content) {
            }

            @Override
            public void onResult(int actionCode, ProtocolResult result) {
                if (actionCode == 5) {
                    UiThreadHelper2.runOnUiThread(() -> MiddlewareProxy.executorAction(new ActionRequest(0, 2832)));
                }
            }
        });
    }

    /** The Hong Kong market's simulated trading: its trade login (frame 2616). */
    public void openHkAccount() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2616));
    }

    /** The US market's simulated trading: its trade login (frame 2616). */
    public void openUsAccount() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2616));
    }

    /** The simulated margin trading: its page (2832). */
    public void openMarginAccount(String userId) {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2832));
    }

    public void openErQuPage() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3705));
    }

    public void openYwTrade() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2901));
    }

    private static ProtocolResult result(ResponseData data) {
        ProtocolResult result = new ProtocolResult();
        if (data != null) {
            result.reqType = data.reqType;
            result.code = data.code;
            result.message = data.message;
            result.dataList = data.dataList;
        }
        return result;
    }
}
