// Stand-in for the Weibo SDK's share API (the share service is not rebuilt, and no Weibo app is on
// this machine): an intent that carries no Weibo response is not handled.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
