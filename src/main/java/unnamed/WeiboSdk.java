package unnamed;

/** The first login page's name of WeiboAuthExecutor: it runs a Weibo sign-in request. */
public class WeiboSdk {

    public static final WeiboSdk instance = new WeiboSdk();

    public void authorize(WeiboAuthRequest request) {
        WeiboAuthExecutor.INSTANCE.execute(request);
    }
}
