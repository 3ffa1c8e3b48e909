package unnamed;

import android.content.Context;

import com.evtanix.android.fundtrade.obj.MessageCenterBean;

/** Which messages of the message centre the user has read (kept on the device by message id). */
public class MessageCenterUtil {
    private static final String PREFS = "message_center_read";

    public static void saveRead(Context context, MessageCenterBean message) {
        message.setRead(true);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(message.getId(), true).apply();
    }

    public static boolean isRead(Context context, MessageCenterBean message) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(message.getId(), false);
    }
}
