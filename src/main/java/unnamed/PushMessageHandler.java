package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.service.push.PushService;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * The messages that the phone makers' push services hand to the app: a message that arrives while
 * the app runs shows in the screen in front (PushService), and a tapped notification opens the
 * app.
 */
public class PushMessageHandler {

    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    public boolean handlePassThroughMessage(Context context, String content) {
        return PushService.getInstance().processPushArrived(content, null);
    }

    public boolean handleNotificationArrived(MiPushMessage message, Context context) {
        return PushService.getInstance().processPushArrived(message.getContent(), message);
    }

    public void handleNotificationClicked(MiPushMessage message, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
