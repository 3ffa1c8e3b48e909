package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The trade settings that the server keeps for the user (the trade settings page,
 * WeiTuoSettingManagePage): night orders (yswt), the new-stock subscription notice (xgsg) and the
 * new-stock result notice (xgzq). Each is a switch of the user switch service (frame 4219, page
 * 1101, as the new-stock query asks for the result notice, "Host=new_stock_switch"):
 * op=selectSwitchByUserid answers {"data": {"status": "1" | "0"}}, op=setSwitchByUserid&status=S
 * sets it. Setting the account asks for the three states; the listener hears them and each change's
 * result.
 */
public class TradeSettingManager {

    public static final String TAG = "TradeSettingManager";

    private static final String HOST_YSWT = "night_order_switch";
    private static final String HOST_XGSG = "new_stock_apply_switch";
    private static final String HOST_XGZQ = "new_stock_switch";

    private static final TradeSettingManager INSTANCE = new TradeSettingManager();

    public static TradeSettingManager getInstance() {
        return INSTANCE;
    }

    private SwitchListener switchListener;
    private AccountInfo account;
    /** The states of the last query (yswt, xgsg, xgzq), null until each answers. */
    private final Integer[] states = new Integer[3];

    public synchronized void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    /** Takes the account of the page and asks for the three switches' states. */
    public void setAccount(AccountInfo account) {
        synchronized (this) {
            this.account = account;
            states[0] = states[1] = states[2] = null;
        }
        new SwitchTask(HOST_YSWT, null, 0).request();
        new SwitchTask(HOST_XGSG, null, 1).request();
        new SwitchTask(HOST_XGZQ, null, 2).request();
    }

    /** Turns night orders off (true) or on (false) for the account. */
    public void changeYswtStatus(AccountInfo account, boolean status) {
        synchronized (this) {
            this.account = account;
        }
        new SwitchTask(HOST_YSWT, status ? "0" : "1", 0).request();
    }

    /** Turns the subscription notice off (true) or on (false). */
    public void changeXgsgStatus(boolean status) {
        new SwitchTask(HOST_XGSG, status ? "0" : "1", 1).request();
    }

    /** Sets the result notice: "1" on, "0" off. */
    public void changeXgzqStatus(String status) {
        new SwitchTask(HOST_XGZQ, status, 2).request();
    }

    /** 0 for "1" (on), -1 for "0" (off), -2 for an answer that is not a status. */
    static int parseStatus(String json) {
        try {
            String status = new JSONObject(json).getJSONObject("data").getString("status");
            return "1".equals(status) ? 0 : "0".equals(status) ? -1 : -2;
        } catch (JSONException e) {
            return -2;
        }
    }

    private void onQueried(int which, int state) {
        SwitchListener listener;
        int[] all = new int[3];
        synchronized (this) {
            states[which] = state;
            for (int i = 0; i < 3; i++) {
                if (states[i] == null) {
                    return;
                }
                all[i] = states[i];
            }
            listener = switchListener;
        }
        if (listener != null) {
            listener.initSwitchStatus(all[0], all[1], all[2]);
        }
    }

    private void onChanged(int which, String sent, int state) {
        SwitchListener listener;
        synchronized (this) {
            listener = switchListener;
        }
        if (listener == null) {
            return;
        }
        // The flag that the page sent: true to turn the switch off.
        boolean flag = "0".equals(sent);
        // The change took when the switch now stands as it was set.
        int type = state == -2 ? -2 : (state == 0) == "1".equals(sent) ? 0 : -1;
        if (which == 0) {
            listener.changeYSWTSwitchStatus(type, flag);
        } else if (which == 1) {
            listener.changeXGSGSwitchStatus(type, flag);
        } else {
            listener.changeXGZQSwitchStatus(type, flag);
        }
    }

    /** One query (status null) or change of one switch. */
    private class SwitchTask implements DataReceiver {

        private final String host;
        private final String status;
        private final int which;

        SwitchTask(String host, String status, int which) {
            this.host = host;
            this.status = status;
            this.which = which;
        }

        @Override
        public void receive(BaseMessage data) {
            InstanceManager.unregister(this);
            int state = -2;
            if (data instanceof ResourceMessage) {
                try {
                    state = parseStatus(new String(((ResourceMessage) data).getData(), "gbk"));
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logException(e);
                }
            }
            if (status == null) {
                onQueried(which, state);
            } else {
                onChanged(which, status, state);
            }
        }

        @Override
        public void request() {
            String url = status == null ? "op=selectSwitchByUserid" : "op=setSwitchByUserid&status=" + status;
            String text = "Host=" + host + "\nUrl=" + url + "\nflag=post";
            int id;
            try {
                id = InstanceManager.register(this);
            } catch (QueueFullException e) {
                ErrorLogger.logException(e);
                return;
            }
            MiddlewareProxy.request(4219, 1101, id, text, true, false);
        }
    }
}
