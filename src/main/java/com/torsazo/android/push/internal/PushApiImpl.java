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

      Looper looper = Looper.myLooper();
      if (looper == null) {
          throw new NullPointerException("Can't create handler inside thread that has not called Looper.prepare()");
      }
      AddPushListenerCall call = new AddPushListenerCall(this, listener);
      return client.setResult(call);
  }

  @Override
  public PendingResult<Status> register(TorsazoApiClient client, String name) {
    RegisterCall call = new RegisterCall(this, name);
    return client.setResult(call);
  }

  @Override
  public PendingResult<Status> removePushListener(TorsazoApiClient client, PushListener listener)
  {
      RemovePushListenerCall call = new RemovePushListenerCall(this, listener);
      return client.setResult(call);
  }

  @Override
  public PendingResult<Status> unregister(TorsazoApiClient client)
  {
    UnregisterCall call = new UnregisterCall(this);
    return client.setResult(call);

  }

}
