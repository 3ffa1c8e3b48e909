package unnamed;

/**
 * An {@link AuthCallback} whose two outcomes also reach the names the callers override: a success
 * goes to onAuthSuccess and onSuccess, a failure to onLoginFailed, onAuthError and onFail. A
 * caller overrides the one it needs; the others do nothing.
 */
public class AuthCallbackBase implements AuthCallback {

    @Override
    public void onLoginSuccess(int resultId) {
        onAuthSuccess(resultId);
        onSuccess(resultId);
    }

    @Override
    public void onLoginFail(int type, int errorCode, String errorMsg) {
        onLoginFailed(type, errorCode, errorMsg);
        onAuthError(type, errorCode, errorMsg);
        onFail(type, errorCode, errorMsg);
    }

    public void onAuthSuccess(int resultId) {
    }

    public void onSuccess(int resultId) {
    }

    public void onLoginFailed(int type, int errorCode, String errorMsg) {
    }

    public void onAuthError(int type, int errorCode, String errorMsg) {
    }

    public void onFail(int type, int errorCode, String errorMsg) {
    }
}
