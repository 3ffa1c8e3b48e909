package com.torsazo.android.common.internal;

import android.os.RemoteException;

/**
 * Stand-in for the Torsazo services' broker (the services are not rebuilt here): it hands a client
 * the service that it asks for.
 */
public interface ServiceBroker {
    void getPushService(ServiceClient.Callbacks callbacks, int version, String packageName) throws RemoteException;
}
