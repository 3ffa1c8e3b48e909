package unnamed;

public class WeiboShareProvider {
    public static com.sina.weibo.sdk.api.share.IWeiboShareAPI getShareApi() { return null; }
}
