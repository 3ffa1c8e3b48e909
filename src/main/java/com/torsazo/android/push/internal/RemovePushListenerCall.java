/*
 * Pending call that, when run, asks the PushServiceAdapter to remove the given listener; an
 * unknown listener completes with Status(0), and the Status is returned unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.PushListener;

  class RemovePushListenerCall extends PushApiResult
  {
    final PushApiImpl owner;
    final PushListener listener;

    RemovePushListenerCall(PushApiImpl owner , PushListener listener)
    {
      this.owner = owner;
      this.listener = listener;
    }

    @Override
    protected Result toResult(Status status)
    {
      return passThrough(status);
    }

    @Override
    protected void execute(Api.Connection connection) throws RemoteException {
      // The connection must be a PushServiceAdapter, or the cast throws ClassCastException.
      removeListener((PushServiceAdapter)connection);
    }


    protected void removeListener(PushServiceAdapter adapter) throws RemoteException
    {
      adapter.removeListener(this, listener);
    }

    protected Status passThrough(Status status) {
      return status;
    }
  }
