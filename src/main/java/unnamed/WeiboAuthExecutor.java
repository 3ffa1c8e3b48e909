package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Weibo sign-in, a sign-in service that this build does not have: a stand-in. A request without
 * the app's key is refused (the sign-in library's IllegalArgumentException); a complete one is
 * answered through its listener that Weibo is not there.
 */
public class WeiboAuthExecutor {

    public static final WeiboAuthExecutor INSTANCE = new WeiboAuthExecutor();

    public void execute(final WeiboAuthRequest request) {
        if (request.authInfo == null || request.authInfo.appKey == null) {
            throw new com.hxlogin.exception.IllegalArgumentException("no app key");
        }
        if (request.listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.listener.onError("Weibo sign-in is not available");
                }
            });
        }
    }
}
