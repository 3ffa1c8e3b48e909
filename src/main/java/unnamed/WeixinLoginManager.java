package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * WeChat sign-in, a sign-in service that this build does not have: a stand-in that answers through
 * the page's ThirdLoginListener.ResultListener that WeChat is not there (912, "app not found").
 */
public class WeixinLoginManager {

    static final int WEIXIN_NOT_FOUND = 912;

    private static WeixinLoginManager sInstance;

    public static synchronized WeixinLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinLoginManager();
        }
        return sInstance;
    }

    public void login(Object listener) {
        if (listener instanceof ThirdLoginListener.ResultListener) {
            new Handler(Looper.getMainLooper()).post(() -> ((ThirdLoginListener.ResultListener) listener)
                    .onThirdSDKRequestFail(WEIXIN_NOT_FOUND, "WeChat sign-in is not available"));
        }
    }
}
