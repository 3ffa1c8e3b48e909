/*
 * Pending call that, when run on a connection, asks the PushServiceAdapter to register the given
 * name and returns the resulting Status unchanged.
 */
package com.torsazo.android.push.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;

  class RegisterCall extends PushApiResult {
    final PushApiImpl owner;
    final String name;

    RegisterCall(PushApiImpl api, String registrationName) {
      owner = api;
      name = registrationName;
    }

    @Override
    protected Result toResult(Status status) {
      return passThrough(status);
    }



    @Override
    protected void execute(Api.Connection connection) throws RemoteException {
      // The connection must be a PushServiceAdapter, or the cast throws ClassCastException.
      register((PushServiceAdapter)connection);
    }

    protected void register(PushServiceAdapter adapter)
        throws RemoteException {
      adapter.register(this, name);
    }

    protected Status passThrough(Status status) {
      return status;
    }

  }
