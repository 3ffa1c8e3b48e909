package unnamed;

/** The third-party login bar's name of WeixinLoginManager (WeChat sign-in). */
public class WeChatLoginManager {

    public static WeixinLoginManager getInstance() {
        return WeixinLoginManager.getInstance();
    }
}
