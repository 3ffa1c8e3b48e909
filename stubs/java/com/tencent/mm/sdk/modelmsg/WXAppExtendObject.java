// Stand-in for the WeChat SDK's app message object (the share service is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
}
