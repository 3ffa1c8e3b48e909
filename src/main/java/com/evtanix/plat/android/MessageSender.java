/*
 * Sends one byte payload to a path on the connected wearable nodes, using a fresh Torsazo API
 * client for each call. sendMessageOnce builds and connects the client and waits up to about three
 * seconds for the connected callback. It then sends to each nearby node, reports "connect" or
 * "disconnect" to the listener, and disconnects. The send blocks on await, so callers run it off
 * the main thread.
 */
package com.evtanix.plat.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.MessageApi;
import com.torsazo.android.wearable.Node;
import com.torsazo.android.wearable.NodeApi;
import com.torsazo.android.wearable.Wearable;

public class MessageSender {
    private static final String TAG = "wear";
    public interface ResultListener {
        public void onResult(String result);
    }

    private ResultListener mResultListener = null;
    byte[] bytes = null;
    String path = null;

    private TorsazoApiClient mTorsazoApiClient;

    private String mConnectionStatus;

    /**
     * Set by the connected callback and polled by sendMessageOnce on another thread, hence
     * volatile.
     */
    private volatile boolean isConneted = false;

    public MessageSender(Context context) {
        this.context = context;
    }

    public MessageSender(Context context, byte[] bytes, String path, ResultListener resultListener) {
        this.context = context;
        mResultListener = resultListener;
        this.bytes = bytes;
        this.path = path;
    }

    private Context context;

    private void createGoogleApiClient() {
        /**
         * 通过MobvoiApiClient的Builder来获取MobvoiApiClient对象.
         * connect()是个异步调用,连接结果通过
         * ConnectionCallbacks和OnConnectionFailedListener回调通知.
         * Wearable.API提供了在手机和腕表之间传递数据的接口.
         */

        mTorsazoApiClient = new TorsazoApiClient.Builder(context)
                .addConnectionCallbacks(new TorsazoApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Log.w(TAG, "onSenderConnected: " + connectionHint);
                        isConneted = true;
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.i(TAG, "onSenderConnectionSuspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new TorsazoApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // A failed connection reports "disconnect" here, and sendMessageOnce still
                        // sends and reports its own result afterwards, so a listener can hear
                        // twice.
                        Log.i(TAG, "onSenderConnectionFailed: " + result);
                        if (mResultListener != null) {
                            mResultListener.onResult("disconnect");
                        }
                    }
                })
                .addApi(Wearable.API)
                .build();
    }

    private String sendMessage(byte[] bytes, String path) {
        Log.i(TAG, ">>>>>send    Message");
        // Blocks until the node list arrives.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mTorsazoApiClient).await();
        Log.w(TAG, "nodes.getNodes()-->" + nodes.getNodes());
        // An empty node list gives "disconnect". Otherwise the status starts as "connect", and any
        // failed send to a nearby node turns it to "disconnect". Nodes that are not nearby are
        // skipped, so a list of only those still yields "connect".
        if (nodes.getNodes() == null || nodes.getNodes().equals("") || nodes.getNodes().size() == 0) {
            mConnectionStatus = "disconnect";
        } else {
            mConnectionStatus = "connect";
            for (final Node node : nodes.getNodes()) {
                if (node.isNearby()) {
                    Log.i(TAG, "node is Nearby");
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mTorsazoApiClient, node.getId(), path, bytes).await();
                    if (!result.getStatus().isSuccess()) {
                        mConnectionStatus = "disconnect";
                        Log.e(TAG, "请求数据出现错误--> " + result.getStatus());
                    } else {
                        Log.w("TAG", "请求数据-->" + new String(bytes));
                    }

                } else {
                    Log.e(TAG, "(node is Not Nearby");
                }
            }
        }

        return mConnectionStatus;
    }

    public static void sendMessageOnce(Context contexts, byte[] bytes, String path, ResultListener resultListener) {
        Log.w(TAG, "MessageSender  sendMessageOnce");
        MessageSender client = new MessageSender(contexts, bytes, path, resultListener);
        client.createGoogleApiClient();
        client.connect();
        // Polls every 100 ms, at most 30 times (about 3 s); the send below goes ahead even if the
        // client never connected.
        for (int i = 0; !client.isClientConneted() && i < 30; ++i) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt restores the flag, disconnects and returns without sending or
                // calling the listener.
                Thread.currentThread().interrupt();
                client.disconnect();
                return;
            }
        }

        // The listener gets the final status on this same thread, after all sends have completed.
        String result = client.sendMessage(bytes, path);
        if (client.mResultListener != null) {
            client.mResultListener.onResult(result);
        }
        client.disconnect();
    }

    private void connect() {
        if (mTorsazoApiClient != null) {
            Log.w(TAG, "mTorsazoApiClient.connect() ");
            mTorsazoApiClient.connect();
        }
    }

    private void disconnect() {
        // A client that is connecting or connected is disconnected.
        if (mTorsazoApiClient != null && (mTorsazoApiClient.isConnected() || mTorsazoApiClient.isConnecting())) {
            Log.w(TAG, "mTorsazoApiClient.disconnect() ");
            mTorsazoApiClient.disconnect();
        }
    }

    public boolean isClientConneted() {
        return isConneted;
    }
}
