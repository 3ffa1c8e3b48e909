package unnamed;

/**
 * The Weibo share API of a share under way. The Weibo SDK is a stand-in here (stubs/) and no
 * share starts one, so there is none: the entry page closes at once.
 */
public class WeiboShareProvider {
    public static com.sina.weibo.sdk.api.share.IWeiboShareAPI getShareApi() { return null; }
}
