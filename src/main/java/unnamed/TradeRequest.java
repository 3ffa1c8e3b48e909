package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A request to the condition-order service whose text a page builds (buildContent, as
 * ApplyUtils.buildRequestContent makes it); the service's answer goes to the callback: onSuccess, or
 * onFail with the service's error. An empty text (nothing to ask) sends nothing and fails.
 */
public abstract class TradeRequest implements DataReceiver {

    private RequestCallback callback;

    public abstract String buildContent(boolean isAsyncRequest, boolean isPageDown);

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void request() {
        String content = buildContent(true, false);
        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onFail("", "");
            }
            return;
        }
        MiddlewareProxy.request(ConditionOrderUtils.FRAME_ID, ConditionOrderUtils.PAGE_ID,
                InstanceManager.getInstanceId(this), content);
    }

    @Override
    public void receive(BaseMessage message) {
        InstanceManager.removeInstance(this);
        if (callback == null) {
            return;
        }
        ConditionResponse response = ConditionOrderUtils.parseResponse(message);
        if (response != null && TextUtils.isEmpty(response.getErrorMessage())) {
            callback.onSuccess();
        } else if (response != null) {
            callback.onFail(response.getFuncid(), response.getErrorMessage());
        } else {
            callback.onFail("", message instanceof ErrorMessage ? ((ErrorMessage) message).getContent() : "");
        }
    }
}
