// Stand-in for the WeChat SDK's "show a message from WeChat" request (type 4; the share service
// is not rebuilt): the message carries the app's object.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static class Req extends BaseReq {
        public Message message;

        @Override
        public int getType() {
            return 4;
        }
    }

    public static class Message {
        public Object mediaObject;
    }
}
