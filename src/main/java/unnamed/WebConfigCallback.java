package unnamed;

import android.content.Context;

import com.evtanix.android.bank.manager.AppPushManager;

/**
 * The push configuration request's callback: the answer (JSON text) goes to the push manager,
 * which stores and shows a new message.
 */
public class WebConfigCallback implements RequestCallback {
    private final AppPushManager manager;
    private final Context context;

    public WebConfigCallback(AppPushManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void receive(String url, Object data) {
        if (data instanceof byte[]) {
            manager.dealwithWebConfig(context, new String((byte[]) data));
        } else if (data != null) {
            manager.dealwithWebConfig(context, data.toString());
        }
    }
}
