/*
 * Binder interface that delivers one push message and its cached flag across processes. Stub is
 * the receiving side: asInterface returns the local object when the binder lives in this process,
 * and otherwise wraps it in Proxy. Proxy writes the descriptor, the string and the flag as 1 or 0
 * into a Parcel under transaction code 1, and onTransact reads them back in the same order.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPushListener extends IInterface {
  public abstract void onPushMessage(String message, boolean isCached)
      throws RemoteException;

  public static abstract class Stub extends Binder implements IPushListener {
    private static class Proxy implements IPushListener {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void onPushMessage(String message, boolean isCached) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // The token must equal the descriptor the stub passes to enforceInterface, or the
          // receiving side throws.
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushListener");
          _data.writeString(message);
          _data.writeInt(isCached ? 1 : 0);
          this.remote.transact(1, _data, _reply, 0);
          // Rethrows here any exception the remote onPushMessage reported; the finally block
          // recycles both parcels either way.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    public Stub() {
      attachInterface(this, "com.torsazo.android.push.internal.IPushListener");
    }

    public static IPushListener asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }

      IInterface iin = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushListener");

      if ((iin != null) && ((iin instanceof IPushListener))) {
        return (IPushListener) iin;
      }

      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      String descriptor = "com.torsazo.android.push.internal.IPushListener";
      String message = null;
      boolean isCached = false;
      switch (code) {

        // For this code the stub only writes its descriptor into the reply.
        case 1598968902:
          reply.writeString(descriptor);
          return true;

        case 1:
          data.enforceInterface(descriptor);
          message = data.readString();
          isCached = 0 != data.readInt();
          onPushMessage(message, isCached);
          reply.writeNoException();
          return true;
      }
      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
  }

}
