package unnamed;

/** Told how a user login or verification ended. */
public interface AuthCallback {

    void onLoginSuccess(int resultId);

    void onLoginFail(int type, int errorCode, String errorMsg);
}
