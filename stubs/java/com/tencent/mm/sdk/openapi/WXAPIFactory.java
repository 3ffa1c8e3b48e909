// Stand-in for the WeChat SDK's factory (the share service is not rebuilt, and no WeChat app is
// on this machine): the API it makes hands on no request from an intent, as when WeChat sent none.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
