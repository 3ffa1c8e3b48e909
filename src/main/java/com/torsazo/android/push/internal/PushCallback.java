/*
 * Binder interface through which the push service reports one Status back. Proxy writes a presence
 * flag under transaction code 1: 1 followed by the parcelled Status, or 0 alone for null.
 * Stub.onTransact reads the flag, rebuilds the Status through Status.CREATOR only when the flag is
 * nonzero, then calls onResult, so a null Status survives the trip. asInterface returns the local
 * object when the binder is in-process, and otherwise a Proxy.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

public abstract interface PushCallback extends IInterface {
  public abstract void onResult(Status status) throws RemoteException;

  public static abstract class Stub extends Binder implements PushCallback {
    private static class Proxy implements PushCallback {
      private IBinder remote;

      Proxy(IBinder binder) {
        this.remote = binder;
      }

      @Override
      public void onResult(Status status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // Proxy and stub share this descriptor string, which differs from the interface's own
          // class name; both sides must keep it identical.
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushCallback");
          if (status != null) {
            _data.writeInt(1);
            status.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          this.remote.transact(1, _data, _reply, 0);
          // readException rethrows any error reported by the remote onResult; the finally block
          // recycles both parcels either way.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }
    }

    public Stub() {
      attachInterface(this, "com.torsazo.android.push.internal.IPushCallback");
    }

    public static PushCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }

      IInterface iin = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushCallback");

      if ((iin != null) && ((iin instanceof PushCallback))) {
        return (PushCallback) iin;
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
      String descriptor = "com.torsazo.android.push.internal.IPushCallback";
      Status _arg0 = null;
      switch (code) {
        // Answered by writing the descriptor into the reply.
        case 1598968902:
          reply.writeString(descriptor);
          return true;

        case 1:
          data.enforceInterface(descriptor);
          if (data.readInt() != 0) {
            _arg0 = Status.CREATOR.createFromParcel(data);
          }
          onResult(_arg0);
          reply.writeNoException();
          return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
  }

}
