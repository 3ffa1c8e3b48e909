/*
 * Pending call that, when run, sends an unregister request through the PushServiceAdapter and
 * returns the resulting Status unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;

class UnregisterCall extends PushApiResult
{
    final PushApiImpl owner;

    UnregisterCall(PushApiImpl api)
    {
      owner = api;
    }

    @Override
    protected Result toResult(Status status)
    {
      return passThrough(status);
    }



    @Override
    protected void execute(Api.Connection connection) throws RemoteException {
      // The connection must be a PushServiceAdapter, or the cast throws ClassCastException.
      unregister((PushServiceAdapter)connection);
    }



    protected void unregister(PushServiceAdapter adapter)
        throws RemoteException
    {
      adapter.unregister(this);
    }

    protected Status passThrough(Status status)
    {
      return status;
    }
}
