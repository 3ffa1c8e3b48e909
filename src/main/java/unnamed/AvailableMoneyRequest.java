package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks the trading server for the account's capital (frame, page) and hands the callback one
 * field of it, the available money: a control of that id, or the first row of that column. The
 * money is kept for WeituoUtils.getAvailableMoney.
 */
public class AvailableMoneyRequest implements DataReceiver {

    public interface Callback {
        void onMoneyFetched(String money);
    }

    private final int fieldId;
    private final Callback callback;

    public AvailableMoneyRequest(int fieldId, int frameId, int pageId, Callback callback) {
        this.fieldId = fieldId;
        this.callback = callback;
        MiddlewareProxy.request(frameId, pageId, EventCenter.register(this), "");
    }

    @Override
    public void receive(Message2 message) {
        String money = null;
        if (message instanceof StuffCtrlStruct) {
            money = ((StuffCtrlStruct) message).getContent(fieldId);
        }
        if (money == null && message instanceof StuffTableStruct) {
            String[] column = ((StuffTableStruct) message).getData(fieldId);
            money = column != null && column.length > 0 ? column[0] : null;
        }
        EventCenter.unregister(this);
        if (NumberCheckUtils.isNumber(money)) {
            WeituoUtils.setAvailableMoney(money);
            if (callback != null) {
                callback.onMoneyFetched(money);
            }
        }
    }
}
