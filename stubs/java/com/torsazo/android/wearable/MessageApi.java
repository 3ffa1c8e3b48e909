package com.torsazo.android.wearable;

import com.torsazo.android.common.api.TorsazoApiClient;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public interface MessageApi {

    interface Status {
        boolean isSuccess();
    }

    interface SendMessageResult {
        Status getStatus();
    }

    /** A message on its way; await() gives its result. */
    interface SendRequest {
        SendMessageResult await();
    }

    SendRequest sendMessage(TorsazoApiClient client, String nodeId, String path, byte[] data);
}
