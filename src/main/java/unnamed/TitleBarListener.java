package unnamed;

/**
 * Hears the trading login that a margin page asks for (DataRequester.requestLogin): its start, its
 * answer (ResponseInfo.status 2 when the account is logged in), an error and the server's messages.
 */
public interface TitleBarListener {

    void onStart();

    void onResponse(String code, String message, ResponseInfo responseInfo);

    void onError(String code, String message, ResponseInfo responseInfo);

    void onMessage(BaseMessage message, ResponseInfo responseInfo);
}
