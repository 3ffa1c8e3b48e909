package com.torsazo.android.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;

/**
 * Stand-in for the client side of a Torsazo service (the services are not rebuilt here): when the
 * broker hands over the service's binder (onPostInitHandler with status 0), the client's own
 * interface over it is what getService returns.
 */
public abstract class ServiceClient implements Api.Connection {

    /** What the broker answers the client with. */
    public interface Callbacks {
    }

    private final Context context;
    private IInterface service;

    protected ServiceClient(Context context, Looper looper,
            TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
            TorsazoApiClient.OnConnectionFailedListener onConnectionFailedListener, String[] scopes) {
        this.context = context;
    }

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract void getServiceFromBroker(ServiceBroker broker, Callbacks callbacks) throws RemoteException;

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    protected void onPostInitHandler(int statusCode, IBinder binder, Bundle arguments) {
        if (statusCode == 0 && binder != null) {
            service = createServiceInterface(binder);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The service's interface; IllegalStateException while the client is not connected. */
    protected IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
