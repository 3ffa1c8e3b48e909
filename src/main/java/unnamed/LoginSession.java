package unnamed;

/**
 * The page that waits on the trading logins: the callback of the last login or binding that a
 * page started hears its answers, until the page releases it.
 */
public class LoginSession {

    /** Hears a login: its failure, its notice (success) and the server's structs (notices, account answers). */
    public interface Callback {
        void onLoginError(String code, String message, ResponseInfo info);

        void onLoginNotice(String code, String message, ResponseInfo info);

        void onDataReceived(DataStruct data, ResponseInfo info);
    }

    private static final LoginSession INSTANCE = new LoginSession();

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    private Callback callback;

    void attach(Callback callback) {
        this.callback = callback;
    }

    /** Drops the waiting callback: answers that come later reach no page. */
    public void release() {
        callback = null;
    }

    /**
     * The trade account's login ended: code 0 succeeded; without an answer (NOT_AVAILABLE) it is
     * an error; any other code is the server's text answer, handed on as a notice with its code.
     */
    void answer(int code, String message, String account) {
        Callback c = callback;
        if (c == null) {
            return;
        }
        ResponseInfo info = new ResponseInfo(code, account);
        if (code == 0) {
            c.onLoginNotice(String.valueOf(code), message, info);
        } else if (code == LoginRequester.NOT_AVAILABLE) {
            c.onLoginError(String.valueOf(code), message, info);
        } else {
            NoticeMessage notice = new NoticeMessage(null, message);
            notice.code = code;
            c.onDataReceived(notice, info);
        }
    }

    void deliver(DataStruct data, String account) {
        Callback c = callback;
        if (c != null) {
            c.onDataReceived(data, new ResponseInfo(0, account));
        }
    }
}
