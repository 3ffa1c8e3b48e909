// Stand-in for the Weibo SDK's share response (the share service is not rebuilt): errCode 0 is a
// share done, 1 cancelled, 2 failed with errMsg.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
