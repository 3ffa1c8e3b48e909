/*
 * Public push API: each method wraps its arguments in a call object that later runs against a
 * PushServiceAdapter connection, hands it to client.setResult, and returns that
 * PendingResult<Status>.
 */
package com.torsazo.android.push.internal;

import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.PushApi;
import com.torsazo.android.push.PushListener;

public class PushApiImpl implements PushApi {

  @Override
  public PendingResult<Status> addPushListener(TorsazoApiClient client, PushListener listener)
  {

      // Fails fast with NullPointerException when the calling thread has no Looper, since listener
      // callbacks are tied to Looper.myLooper(); the call reads it again when it executes.
      Looper looper = Looper.myLooper();
      if (looper == null) {
          throw new NullPointerException("Can't create handler inside thread that has not called Looper.prepare()");
      }
      return client.setResult(new AddPushListenerCall(this, listener));
  }

  @Override
  public PendingResult<Status> register(TorsazoApiClient client, String name) {
    return client.setResult(new RegisterCall(this, name));
  }

  @Override
  public PendingResult<Status> removePushListener(TorsazoApiClient client, PushListener listener)
  {
      return client.setResult(new RemovePushListenerCall(this, listener));
  }

  @Override
  public PendingResult<Status> unregister(TorsazoApiClient client)
  {
    return client.setResult(new UnregisterCall(this));

  }

}
