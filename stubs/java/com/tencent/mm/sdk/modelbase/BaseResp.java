// Stand-in for the WeChat SDK's response (the share service is not rebuilt): the result of a
// share that WeChat reports back; errCode 0 means done.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;
}
