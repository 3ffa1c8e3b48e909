/*
 * Wraps WeiboAuthRequest with setters that return this subclass, so a chain of setAuthParams,
 * setCallback and build keeps the builder type; each setter hands its argument to the base
 * request.
 */
package unnamed;

import android.content.Context;

/** The first login page's name of WeiboAuthRequest. */
public class WeiboAuthBuilder extends WeiboAuthRequest {

    public static class AuthParams extends AuthInfo {
        public AuthParams(String appKey, String redirectUrl, String scope) {
            super(appKey, redirectUrl, scope);
        }
    }

    public WeiboAuthBuilder(Context context) {
        super(context);
    }

    public WeiboAuthBuilder setAuthParams(AuthParams params) {
        setAuthInfo(params);
        return this;
    }

    public WeiboAuthBuilder setCallback(ThirdLoginCallback callback) {
        setListener(callback);
        return this;
    }

    @Override
    public WeiboAuthBuilder build() {
        // Returns the same object and checks nothing.
        return this;
    }
}
