package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;

/**
 * Takes the answer to an operation on one order of the my-orders lists (delete, stop, continue)
 * and hands it to the list: the result with the order, or the server's refusal.
 */
public class OrderCallback implements DataReceiver {

    private final ConditionOrderData data;
    private final OptResultListener listener;

    public OrderCallback(ConditionOrderData data, OptResultListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void receive(BaseMessage message) {
        EventCenter.removeInstance(this);
        ConditionResponse response = ConditionOrderUtils.parseResponse(message);
        if (response == null) {
            return;
        }
        if (android.text.TextUtils.isEmpty(response.getErrorMessage())) {
            listener.doWhenOptGetResult(response, data);
        } else {
            listener.doWhenOptError(response);
        }
    }
}
