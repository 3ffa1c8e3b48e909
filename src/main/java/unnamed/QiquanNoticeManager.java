package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

/** Tells the user where an option account's service stands (QiquanInfo's words), as a short tip. */
public class QiquanNoticeManager {

    private static final QiquanNoticeManager INSTANCE = new QiquanNoticeManager();

    public static QiquanNoticeManager getInstance() {
        return INSTANCE;
    }

    public void showStatusTip(QiquanInfo info) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (info != null && info.getStatusMessage() != null && activity != null) {
            Toast.makeText(activity, info.getStatusMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
