package unnamed;

import android.content.Context;

public class LoginRequester {

    /** The one requester of the app; callers reach it under each of these names. */
    public static final LoginRequester INSTANCE = new LoginRequester();
    public static final LoginRequester loginRequester = INSTANCE;

    public static LoginRequester getInstance() {
        return INSTANCE;
    }

    private boolean bindGuideShown;
    private boolean fingerGuideShown;

    public void loginWithAccount(Context context, int value, String text, String text3, String text4, AuthCallback authCallback) {
    }

    public void loginWithCheckCode(Context context, int value, String text, String text3, String text4, AuthCallbackBase authCallbackBase) {
    }

    public void loginWithCheckCode(Context context, int value, String text, String text3, String text4, AuthCallbackBase authCallbackBase, boolean flag) {
    }

    public void loginWithThirdUser(int value, Context context, Object arg, AuthCallback authCallback) {
    }

    public void logout(Context context, AuthCallbackBase authCallbackBase) {
    }

    public boolean requestCheckCode(Context context, int value, String text, String text3, CheckCodeHelper.CheckCodeListener checkCodeListener) {
        return false;
    }

    public void requestCheckCode(Context context, int value, String text, String text3, String text4, CheckCodeHelper.CheckCodeListener checkCodeListener) {
    }

    public boolean requestCode(Context context, int value, String text, String text3, CheckCodeHelper.CheckCodeListener checkCodeListener) {
        return false;
    }

    public void requestLogin(int value, Context context, Object arg, AuthCallbackBase authCallbackBase) {
    }

    public void requestLogin(Context context, int value, String text, String text3, String text4, AuthCallback authCallback) {
    }

    public void requestLoginCheckCode(Context context, int value, String text, String text3, String text4, boolean flag, CheckCodeHelper.CheckCodeListener checkCodeListener) {
    }

    public void requestOp(AccountInfo account, RequestCallback requestCallback, int value, int value3, int value4, int value5) {
    }

    public void requestThirdLogin(int value, Context context, Object arg, AuthCallback authCallback) {
    }

    public void resetPassword(Context context, String text, String text2, CheckCodeHelper.CheckCodeListener checkCodeListener) {
    }

    public void setBindGuideShown(boolean flag) {
        this.bindGuideShown = flag;
    }

    public void setFingerGuideShown(boolean flag) {
        this.fingerGuideShown = flag;
    }

    public void startLogin(AccountInfo account, boolean flag, int value, Object arg, boolean flag4) {
    }

    public void verifyCode(Context context, int value, String text, String text3, String text4, CheckCodeHelper.CheckCodeListener checkCodeListener) {
    }
}
