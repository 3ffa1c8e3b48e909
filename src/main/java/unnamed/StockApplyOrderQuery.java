/*
 * Each query call sends one request, and receive answers it. query keeps the callback in a field,
 * builds the request for the current user and registers this object under an instance id. receive
 * drops that registration, parses the reply and calls back once. A second query before the reply
 * replaces the callback that the reply reaches.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's condition orders, asked of the condition-order service (700006, all rows): the
 * watched and paused ones, or the ended ones.
 */
public class StockApplyOrderQuery implements DataReceiver {

    /** The orders, or the failure's message. */
    public interface Callback {
        void onSuccess(List<Condition> conditions);

        void onFail(String failedMsg);
    }

    private Callback callback;

    public void query(boolean watching, Callback callback) {
        this.callback = callback;
        ConditionParams params = ConditionOrderUtils.buildRequestParams("700006", null);
        String userId = MiddlewareProxy.getUserId();
        // A null params or a user id that is not a whole number ends the query at once with
        // onFail(null), and nothing is sent.
        if (params == null || !NumberStringUtil.isInteger(userId)) {
            callback.onFail(null);
            return;
        }
        params.setFlag(watching ? 1 : 3);
        params.setUserid(Integer.parseInt(userId));
        ConditionOrderUtils.sendRequest(InstanceManager.getInstanceId(this), params);
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        ConditionResponse response = ConditionOrderUtils.parseResponse(message);
        if (callback == null) {
            return;
        }
        // A reply with no error text counts as success, and a reply without rows gives an empty
        // list rather than null.
        if (response != null && TextUtils.isEmpty(response.getErrorMessage())) {
            List<Condition> conditions = response.getBaseBean() == null ? null : response.getBaseBean().getCondition();
            callback.onSuccess(conditions == null ? new ArrayList<Condition>() : conditions);
        } else {
            // The failure text is the parsed error, else an ErrorMessage's content, else null.
            callback.onFail(response != null ? response.getErrorMessage()
                    : message instanceof ErrorMessage ? ((ErrorMessage) message).getContent() : null);
        }
    }
}
