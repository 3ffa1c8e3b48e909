/*
 * Forwards the status the push service reports into the PushApiResult held by this callback.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class StatusForwarder extends UnsupportedStatusCallback {
    final PushServiceAdapter adapter;
    final PushApiResult result;

    StatusForwarder(PushServiceAdapter adapter, PushApiResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    /**
     * Instead of throwing like the base class, the incoming status becomes the result via
     * setResult.
     */
    @Override
    public void onResult(Status status) throws RemoteException {
        this.result.setResult(status);
    }
}
