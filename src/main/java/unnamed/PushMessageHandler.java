package unnamed;

import android.content.Context;

import com.evtanix.android.service.push.PushService;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * The messages that the phone makers' push services hand to the app, passed on as the push
 * connection's callbacks (PushConnect's PushEventCallback) pass them: a pass-through message
 * (Huawei's) to PushService.processHuaweiPush, an arrived notification to processPushArrived (shown
 * in the screen in front that bound its window), a tapped notification to processPushClick.
 */
public class PushMessageHandler {

    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    public void handlePassThroughMessage(Context context, String content) {
        PushService.getInstance().processHuaweiPush(content, null);
    }

    public boolean handleNotificationArrived(MiPushMessage message, Context context) {
        return PushService.getInstance().processPushArrived(message.getContent(), message);
    }

    public void handleNotificationClicked(MiPushMessage message, Context context) {
        PushService.getInstance().processPushClick(message.getContent(), message);
    }
}
