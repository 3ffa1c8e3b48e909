package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The data of the simulated account that a home shows, told to the home's handler: 1 an account
 * of the branch that is not logged in yet (the home logs it in), 2 the branch's account for the
 * header alone, 3 a message to show (a String, or nothing for the plain error), 4 the account
 * whose assets were read (MoniHoldingCache holds them). The assets are those of the simulated
 * account logged in, asked as the simulated-trading page asks them (frame 2696, page 1807,
 * reqctrl 2012: total assets, column 36628). Answers that come while the home is away are dropped.
 */
public class MoniDataManager implements DataReceiver {

    private final Handler handler;
    private boolean foreground;
    private MoniAccountInfo asking;

    public MoniDataManager(Handler handler) {
        this.handler = handler;
    }

    public static MoniAssetInfo getAssetInfo(MoniAccountInfo account) {
        return account == null ? null : MoniHoldingCache.getInstance().get(account.yybId);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Whether the simulated account logged in is the branch's. */
    public boolean isLoggedIn(String yybId) {
        MoniAccountInfo current = MoniAccountStore.getInstance().getCurrentAccount();
        return current != null && yybId != null && yybId.equals(current.yybId);
    }

    /** The branch's account: its assets where it is logged in, else the home is told to log it in. */
    public void requestData(String yybId) {
        if (isLoggedIn(yybId)) {
            asking = MoniAccountStore.getInstance().getCurrentAccount();
            tell(2, asking);
            MiddlewareProxy.request(2696, 1807, InstanceManager.getInstanceId(this), "reqctrl=2012");
            return;
        }
        MoniAccountInfo account = MoniAccountStore.getInstance().getAccount(yybId);
        if (account == null) {
            tell(3, null);
            return;
        }
        tell(2, account);
        tell(1, account);
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        MoniAccountInfo account = asking;
        if (!foreground || account == null) {
            return;
        }
        if (message instanceof StuffTableStruct) {
            String[] total = ((StuffTableStruct) message).getData(36628);
            if (total != null && total.length > 0) {
                MoniHoldingCache.getInstance().put(account.yybId, new MoniAssetInfo(total[0]));
            }
            tell(4, account);
        } else if (message instanceof ErrorMessage) {
            tell(3, ((ErrorMessage) message).getContent());
        }
    }

    /** Drops the account asked for and the assets read (the account is gone). */
    public void reset() {
        InstanceManager.removeInstance(this);
        asking = null;
        MoniHoldingCache.getInstance().clear();
    }

    public void destroy() {
        InstanceManager.removeInstance(this);
        asking = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void tell(int what, Object obj) {
        if (foreground) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
