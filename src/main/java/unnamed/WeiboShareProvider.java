package unnamed;

public class WeiboShareProvider {
    public static com.sina.weibo.sdk.api.share.IWeiboShareAPI getShareApi() { return null; }
    public static void sendRequest(unnamed.RequestParams arg0, com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg1, android.support.v4.app.FragmentActivity arg2, boolean arg3) { }
}
