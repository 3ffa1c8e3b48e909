package unnamed;

import android.content.Context;

/** A Weibo sign-in request: the app's key, its redirect address and the rights asked for, and who hears the outcome. */
public class WeiboAuthRequest {

    public static class AuthInfo {
        final String appKey;
        final String redirectUrl;
        final String scope;

        public AuthInfo(String appKey, String redirectUrl, String scope) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }
    }

    final Context context;
    AuthInfo authInfo;
    ThirdLoginListener listener;

    public WeiboAuthRequest(Context context) {
        this.context = context;
    }

    public WeiboAuthRequest setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
        return this;
    }

    public WeiboAuthRequest setListener(ThirdLoginListener listener) {
        this.listener = listener;
        return this;
    }

    public WeiboAuthRequest build() {
        return this;
    }
}
