// Stand-in for the WeChat SDK's request (the share service is not rebuilt): what
// WXEntryActivity reads of a request that WeChat hands to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
