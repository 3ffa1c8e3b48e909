/*
 * Defines a two-call binder interface, isActive and reset, with both ends of its transport.
 * StateServiceStub.onTransact unpacks codes 1 and 2 on the receiving side and calls the subclass's
 * methods. asInterface gives callers an IQSStateService for a binder: the local object when
 * queryLocalInterface returns one, and otherwise a StateServiceProxy that writes the descriptor
 * into a Parcel and sends the matching code through transact. Codes and the int encoding of the
 * boolean must match on both ends.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQSStateService extends IInterface {
    boolean isActive() throws RemoteException;

    void reset() throws RemoteException;

    abstract class StateServiceStub extends Binder implements IQSStateService {

        public static IQSStateService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
            // A binder with no matching local IQSStateService, such as one from another process,
            // is wrapped in a proxy that reaches it through transact.
            if (iInterface == null || !(iInterface instanceof IQSStateService)) {
                return new StateServiceProxy(binder);
            }
            return (IQSStateService) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1598968902:
                    reply.writeString("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
                    return true;

                case 1: {
                    // Throws unless the caller first wrote this descriptor as its interface token,
                    // which the proxy does before every transact.
                    data.enforceInterface("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
                    boolean result = isActive();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
                    reset();
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        static class StateServiceProxy implements IQSStateService {
            private IBinder remote;

            StateServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Reads the int written by the stub's case 1, so any non-zero value counts as
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels came from Parcel.obtain and are recycled here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evtanix.android.supprtthirdqs.aidl.IQSStateService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
