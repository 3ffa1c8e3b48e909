/*
 * Acknowledges a push status callback by discarding the delivered status, overriding the base
 * class, whose onResult throws UnsupportedOperationException.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class NoOpStatusCallback extends UnsupportedStatusCallback {
    final PushServiceAdapter adapter;

    NoOpStatusCallback(PushServiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(Status status) throws RemoteException {
    }
}
