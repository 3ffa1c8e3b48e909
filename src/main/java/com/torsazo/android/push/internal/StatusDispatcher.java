/*
 * Delivers a status from the push service into its PushApiResult as that result's outcome.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

class StatusDispatcher extends UnsupportedStatusCallback {
    final PushServiceAdapter adapter;
    final PushApiResult result;

    StatusDispatcher(PushServiceAdapter adapter, PushApiResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    /**
     * Replaces the base method's exception, passing the status object straight to setResult.
     */
    @Override
    public void onResult(Status status) throws RemoteException {
        this.result.setResult(status);
    }
}
