/*
 * Pending call that, when run on a connection, asks the PushServiceAdapter to add its listener
 * using the executing thread's Looper; the resulting Status is returned unchanged as the result.
 */
package com.torsazo.android.push.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.PushListener;

  class AddPushListenerCall extends PushApiResult
  {

    final PushApiImpl owner;
    final PushListener listener;

    AddPushListenerCall(PushApiImpl api, PushListener inlistener)
    {
      owner = api;
      listener = inlistener;
    }

    @Override
    protected Result toResult(Status status)
    {
      return passThrough(status);
    }

    @Override
    protected void execute(Api.Connection connection) throws RemoteException
    {
      // The connection must be a PushServiceAdapter, otherwise the cast throws ClassCastException.
      addListener((PushServiceAdapter)connection);
    }

    protected void addListener(PushServiceAdapter adapter) throws RemoteException
    {
        adapter.addListener(this, listener, Looper.myLooper());
    }

    protected Status passThrough(Status status) {
      return status;
    }
  }
