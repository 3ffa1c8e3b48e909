/*
 * Client-side connection to the push service. It obtains the service through the broker, converts
 * the binder to PushService, and forwards register, unregister, addListener and removeListener
 * with a callback wrapper that completes the caller's PushApiResult. A map from each app
 * PushListener to the PushServiceListener binder created for it lets duplicate adds and removes of
 * unknown listeners complete locally with Status(0). Every stored listener is added again whenever
 * a connection succeeds, and the map is guarded by synchronizing on itself.
 */
package com.torsazo.android.push.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.internal.ServiceBroker;
import com.torsazo.android.common.internal.ServiceClient;
import com.torsazo.android.push.PushListener;
import com.torsazo.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushServiceAdapter extends ServiceClient {
  /**
   * Keyed by the app listener's equals and hashCode; each value is the binder object actually
   * registered with the service.
   */
  private final Map<PushListener, PushServiceListener> listeners;

  public PushServiceAdapter(Context context, Looper looper,
      TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
      TorsazoApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    super(context, looper, connectionCallbacks, onConnectionFailedListener,
        new String[0]);
    listeners = new HashMap<PushListener, PushServiceListener>();
  }

  @Override
  protected IInterface createServiceInterface(IBinder binder) {
    return toPushService(binder);
  }

  @Override
  protected void onPostInitHandler(final int statusCode, IBinder binder, Bundle arguments) {
    Logger.debug("PushServiceAdapter", "on post init handler, statusCode = " + statusCode);
    // Only status code 0 triggers the re-add; other codes go straight to the superclass.
    if (statusCode == 0) {
      try {
        Logger.debug("PushServiceAdapter", "on post init handler, service = " + binder);
        PushService pushService = PushService.Stub.asInterface(binder);
        synchronized (listeners) {
          Iterator<PushServiceListener> iterator = listeners.values().iterator();
          // A RemoteException ends the loop, so listeners after the failing one are not re-added
          // on this connection.
          while (iterator.hasNext()) {
            PushServiceListener listener = iterator.next();
            Logger.debug("PushServiceAdapter", "on post init handler, adding push listener = " + listener);
            pushService.addListener(new NoOpStatusCallback(this), listener);
          }
        }
      } catch (RemoteException e) {
        Logger.warnWithThrowable("PushServiceAdapter", "on post init handler, error while adding listener = ", e);
      }

      Logger.debug("PushServiceAdapter", "on post init handler finished.");
    }
    // The superclass handler runs after the re-adds, whatever the status.
    super.onPostInitHandler(statusCode, binder, arguments);
  }

  @Override
  protected void getServiceFromBroker(ServiceBroker connectionService, ServiceClient.Callbacks connectionCallbacks)
      throws RemoteException {
    // Asks the broker for the push service on behalf of this app's package name.
    connectionService.getPushService(connectionCallbacks, 0 , getContext().getPackageName());
  }

  public void unregister(PushApiResult<Status> result) throws RemoteException {
    ((PushService) getService()).unregister(new StatusDelegate(this, result));
  }

  public void removeListener(PushApiResult<Status> result, PushListener pushListener)
      throws RemoteException {
    synchronized (listeners) {
      // The entry is removed before the remote call; an unknown listener completes at once with
      // Status(0) and makes no remote call.
      PushServiceListener listener = listeners.remove(pushListener);
      if (listener != null)
        ((PushService) getService()).removeListener(new StatusRelay(this, result), listener);
      else
        result.setResult(new Status(0));
    }
  }

  public void addListener(PushApiResult<Status> result, PushListener pushListener, Looper looper)
      throws RemoteException {
    Logger.debug("PushServiceAdapter", "add push listener start. listener = " + pushListener + ".");
    synchronized (listeners) {
      PushServiceListener listener;
      listener = listeners.get(pushListener);
      // A new entry is stored before the remote call, while a listener already present completes
      // with Status(0) without a second registration.
      if (listener == null) {
        listener = new PushServiceListener(pushListener, looper);
        listeners.put(pushListener, listener);
        ((PushService) getService()).addListener(new StatusForwarder(this, result), listener);
        Logger.debug("PushServiceAdapter", "add push listener " + listener + " added");
      } else {
        result.setResult(new Status(0));
      }
    }
  }

  public void register(PushApiResult<Status> result, String name) throws RemoteException {
    ((PushService) getService()).register(new StatusDispatcher(this, result), name);
  }

  protected PushService toPushService(IBinder iBinder) {
    return PushService.Stub.asInterface(iBinder);
  }

  @Override
  protected String getServiceDescriptor() {
    return "com.torsazo.android.push.internal.IPushService";
  }

  @Override
  protected String getStartServiceAction() {
    return "com.torsazo.android.push.BIND";
  }
}
