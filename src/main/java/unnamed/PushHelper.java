/*
 * Creates the notification channel that push notifications are posted to, under the id CHANNEL_ID.
 * From Android 8.0 on, init has to run before those notifications are posted.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Prepares what push messages are shown through: their notification channel. */
public final class PushHelper {

    public static final String CHANNEL_ID = "push";

    private PushHelper() {
    }

    public static void init(Context context) {
        // Channels exist only from API 26. Below that there is nothing to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
