/*
 * Fetches the message list for the customer id stored on the device through HttpClient. Each entry
 * is parsed with MessageCenterBean.parse and its read flag is taken from MessageCenterUtil before
 * counting. Every failure ends in the same onFailure call: no customer id, a code other than
 * "0000", a missing listData, bad JSON or a transport error.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.fundtrade.obj.MessageCenterBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in holder's messages (/rs/message/list/CUSTID: {"code": "0000", "listData": [{"id",
 * "title", "content", "time", "action"}]}), each marked read as the device keeps it; the callback
 * hears how many are unread, and the list, on the main thread.
 */
public class MessageRequester {

    public void request(final Context context, final Callback callback) {
        String custId = UserInfoUtil.getCustId(context);
        // Without a customer id no request is sent and the callback fails at once.
        if (custId == null || custId.length() == 0) {
            callback.onFailure();
            return;
        }
        RequestParams params = new RequestParams(StringUtils.buildServiceUrl("/rs/message/list/" + custId));
        HttpClient.request(params, new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                try {
                    JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    JSONArray array = json.optJSONArray("listData");
                    // An empty listData with code "0000" still succeeds, with zero unread.
                    if (!"0000".equals(json.optString("code")) || array == null) {
                        callback.onFailure();
                        return;
                    }
                    List<MessageCenterBean> messages = new ArrayList<MessageCenterBean>();
                    int unread = 0;
                    for (int i = 0; i < array.length(); i++) {
                        MessageCenterBean bean = MessageCenterBean.parse(array.getJSONObject(i));
                        // The read flag comes from the device's record by message id; e.g. three
                        // entries, one saved as read, give unread 2.
                        bean.setRead(MessageCenterUtil.isRead(context, bean));
                        unread += bean.isRead() ? 0 : 1;
                        messages.add(bean);
                    }
                    callback.onSuccess(unread, messages);
                } catch (JSONException e) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Object error, String message) {
                callback.onFailure();
            }
        }, context, false);
    }

    public interface Callback {
        void onFailure();
        void onSuccess(int previousMessageCounts, java.util.List<com.evtanix.android.fundtrade.obj.MessageCenterBean> messageList);
    }
}
