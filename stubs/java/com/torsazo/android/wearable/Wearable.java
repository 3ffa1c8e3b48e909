package com.torsazo.android.wearable;

import android.net.Uri;

import com.torsazo.android.common.api.TorsazoApiClient;

import java.util.Collections;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public class Wearable {

    /** The wearable API, to add to a client's builder. */
    public static final Object API = new Object();

    /** No node is connected. */
    public static final NodeApi NodeApi = client -> () -> Collections::emptyList;

    /** A message to a node is not delivered: its status is a failure. */
    public static final MessageApi MessageApi = (client, nodeId, path, data) -> () -> () -> () -> false;

    public static final DataApi DataApi = new DataApi();

    /** The data items shared with a watch: there are none. */
    public static class DataApi {
        public Object getDataItem(TorsazoApiClient client, Uri uri) {
            return null;
        }
    }
}
