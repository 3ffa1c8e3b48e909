package com.evtanix.android.component.webjs;

import com.evtanix.middleware.MiddlewareProxy;

import java.nio.charset.StandardCharsets;

import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.ResourceMessage;

/**
 * Asks the server for every quote server that the app may use ("reqtype=serverinfo", packet id
 * 2201: one server a line) and hands the text to its listener.
 */
public class HangqingServerInfoNetwork implements DataReceiver {

    static final int ALL_HANGQING = 2201;

    /** Hears the quote servers' text. */
    public interface OnHangqingServerInfoReceiveListener {
        void onHangqingServerInfoReceive(String serverInfoString);
    }

    private OnHangqingServerInfoReceiveListener listener;

    public void setmHqInfoListener(OnHangqingServerInfoReceiveListener listener) {
        this.listener = listener;
    }

    public void requestHQServerInfo() {
        MiddlewareProxy.request(ALL_HANGQING, ALL_HANGQING, InstanceManager.getInstanceId(this),
                "reqtype=serverinfo\r\npacketid=" + ALL_HANGQING);
    }

    @Override
    public void receive(DataStruct data) {
        if (data instanceof ResourceMessage && listener != null) {
            listener.onHangqingServerInfoReceive(new String(((ResourceMessage) data).getData(), StandardCharsets.UTF_8));
        }
    }
}
