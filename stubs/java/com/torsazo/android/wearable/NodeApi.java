package com.torsazo.android.wearable;

import com.torsazo.android.common.api.TorsazoApiClient;

import java.util.List;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public interface NodeApi {

    interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    /** A request for the connected nodes; await() gives its result. */
    interface NodesRequest {
        GetConnectedNodesResult await();
    }

    NodesRequest getConnectedNodes(TorsazoApiClient client);
}
