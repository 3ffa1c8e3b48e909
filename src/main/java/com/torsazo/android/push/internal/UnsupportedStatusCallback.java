/*
 * Base push callback whose onResult throws UnsupportedOperationException; subclasses override it
 * to decide what a status does.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public class UnsupportedStatusCallback extends PushCallback.Stub {
    @Override
    public void onResult(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
