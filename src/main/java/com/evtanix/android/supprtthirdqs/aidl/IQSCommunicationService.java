/*
 * Defines the binder interface that lets another process fetch an account string, send a command
 * string or request a refresh. CommunicationServiceStub is the receiving side: it registers itself
 * under the interface descriptor, and its onTransact maps codes 1, 2 and 3 to getAccount,
 * dispatchCommand and refresh. Those three methods are left for a subclass to implement, and
 * callers must use the same codes and argument order.
 */
package com.evtanix.android.supprtthirdqs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQSCommunicationService extends IInterface {
    boolean dispatchCommand(String commandProtocol);

    String getAccount();

    void refresh();

    abstract class CommunicationServiceStub extends Binder implements IQSCommunicationService {

        public CommunicationServiceStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself for callers in the same process.
            attachInterface(this, "com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor string only, and checks no interface token.
                case 1598968902:
                    reply.writeString("com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService");
                    return true;

                case 1: {
                    data.enforceInterface("com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService");
                    String account = getAccount();
                    reply.writeNoException();
                    reply.writeString(account);
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService");
                    // The boolean is sent as an int, 1 for true and 0 for false, so the caller
                    // must read an int after the exception header.
                    boolean result = dispatchCommand(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService");
                    refresh();
                    reply.writeNoException();
                    return true;
                }
            }

            // Any code other than those above goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
