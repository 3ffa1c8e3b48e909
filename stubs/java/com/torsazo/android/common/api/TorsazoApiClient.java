package com.torsazo.android.common.api;

import android.content.Context;
import android.os.Bundle;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.internal.TorsazoApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public class TorsazoApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public TorsazoApiClient build() {
            return new TorsazoApiClient(this);
        }
    }

    private final List<OnConnectionFailedListener> failedListeners;

    private TorsazoApiClient(Builder builder) {
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** There is no watch service to connect to: the failure listeners hear API_UNAVAILABLE. */
    public void connect() {
        for (OnConnectionFailedListener l : failedListeners) {
            l.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /** There is no Torsazo service to run a call on: it finishes at once as API_UNAVAILABLE. */
    public <R extends Result, A extends Api.Connection> PendingResult<R> setResult(TorsazoApi.ApiResult<R, A> call) {
        call.setResult(new Status(ConnectionResult.API_UNAVAILABLE));
        return call;
    }
}
