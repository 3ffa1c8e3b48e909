package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the trading notices: which may show (on a visible page, not closed by the user), the
 * status that the user gave a notice (by the notices' preference key and the notice's key: "1"
 * closed), and the tip of today's new-share applications.
 */
public class NoticeHelper {

    private static final Map<String, String> STATUS = new HashMap<>();

    public NoticeHelper() {
    }

    /** Shows the pending tip of today's new-share applications (the login page's notice), if any. */
    public static void showNotice(Context context, int type) {
        String tip = NoticeManager.getInstance().getApplyTip();
        if (context != null && !TextUtils.isEmpty(tip)) {
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
    }

    public void saveStatus(String spKey, Object noticeKey, String status) {
        synchronized (STATUS) {
            STATUS.put(spKey + "/" + noticeKey, status);
        }
    }

    /** A notice may show on a visible page, unless the user closed it (its saved status "1"). */
    public boolean isValid(Object notice, boolean pageVisible) {
        String key = notice instanceof Notice ? "sp_key_notice_status/" + ((Notice) notice).getKey()
                : notice instanceof BannerItem ? "sp_key_text_status/" + ((BannerItem) notice).getId() : null;
        synchronized (STATUS) {
            return notice != null && pageVisible && !"1".equals(STATUS.get(key));
        }
    }
}
