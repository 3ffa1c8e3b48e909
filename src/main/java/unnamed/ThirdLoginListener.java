package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Hands the outcome of a third-party sign-in (QQ, WeChat, the carrier) to the login or register
 * view that started it.
 */
public class ThirdLoginListener {

    public interface ResultListener {

        void onThirdSDKRequestSuccess(int reqId, Object result);

        void onThirdSDKRequestFail(int reqId, String msg);

        void onThirdSDKRequestCancel(int reqId);

        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    private final int type;
    private final ResultListener target;

    /** Listens for a sign-in of the given type (2: Weibo) and hands its outcome to target. */
    public ThirdLoginListener(Context context, int type, ResultListener target, Object extra) {
        this.type = type;
        this.target = target;
    }

    public void onComplete(Object result) {
        if (target != null) {
            target.onThirdSDKRequestSuccess(type, result);
        }
    }

    public void onError(String message) {
        if (target != null) {
            target.onThirdSDKRequestFail(type, message);
        }
    }

    public void onCancel() {
        if (target != null) {
            target.onThirdSDKRequestCancel(type);
        }
    }
}
