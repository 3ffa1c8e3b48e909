package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ sign-in, a sign-in service that this build does not have: a stand-in that answers through the
 * page's ThirdLoginListener.ResultListener that QQ is not there (901, the page's "app not found").
 */
public class QQLoginManager {

    /** The answer that QQ cannot be found. */
    static final int QQ_NOT_FOUND = 901;

    private static QQLoginManager sInstance;

    public static synchronized QQLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new QQLoginManager();
        }
        return sInstance;
    }

    public void login(Object activity, Object listener) {
        if (listener instanceof ThirdLoginListener.ResultListener) {
            new Handler(Looper.getMainLooper()).post(() -> ((ThirdLoginListener.ResultListener) listener)
                    .onThirdSDKRequestFail(QQ_NOT_FOUND, "QQ sign-in is not available"));
        }
    }

    /** Nothing comes back from an activity: no QQ sign-in was started. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("QQLoginManager", "no QQ sign-in to end: " + requestCode);
    }

    public void release() {
    }
}
