/*
 * Binder interface for the remote push service, with four calls (addListener, removeListener,
 * register, unregister), each taking a PushCallback through which the service answers. Proxy
 * marshals each call as the descriptor token, the callback's binder, then the listener binder or
 * the name string, and sends it under its transaction code. Stub.onTransact checks the token,
 * rebuilds the callback and listener through their asInterface methods, and dispatches to the
 * abstract method. The codes are 1 add, 2 remove, 3 register and 4 unregister, and Proxy and
 * onTransact must agree on them and on argument order.
 */
package com.torsazo.android.push.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface PushService extends IInterface {
  public abstract void addListener(PushCallback callback, IPushListener listener)
      throws RemoteException;

  public abstract void register(PushCallback callback, String name)
      throws RemoteException;

  public abstract void removeListener(PushCallback callback, IPushListener listener)
      throws RemoteException;

  public abstract void unregister(PushCallback callback)
      throws RemoteException;

  public static abstract class Stub extends Binder implements PushService {
    private static class Proxy implements PushService {
      private IBinder remote;

      Proxy(IBinder binder) {
        this.remote = binder;
      }

      @Override
      public void addListener(PushCallback callback, IPushListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
          // A null callback or listener is sent as a null binder, and the receiving side then gets
          // null from asInterface.
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Code 1 is addListener; with flags 0 the call blocks until the remote side replies.
          this.remote.transact(1, _data, _reply, 0);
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

      @Override
      public void register(PushCallback callback, String name)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          _data.writeString(name);
          // register uses code 3 and writes the name after the callback; onTransact reads them in
          // that order.
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void removeListener(PushCallback callback, IPushListener listener)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Code 2, although removeListener is declared third; the number, not declaration order,
          // ties proxy to stub.
          this.remote.transact(2, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregister(PushCallback callback)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.torsazo.android.push.internal.IPushService");
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 4, with the callback as the only argument.
          this.remote.transact(4, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    public static PushService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      // Returns the in-process object directly, skipping parceling, when the binder was created in
      // this process with this descriptor.
      IInterface iin = binder.queryLocalInterface("com.torsazo.android.push.internal.IPushService");
      if ((iin != null) && ((iin instanceof PushService))) {
        return (PushService) iin;
      }
      return new Proxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      String descriptor = "com.torsazo.android.push.internal.IPushService";
        // These locals are shared across cases, and each case assigns them before use.
        PushCallback arg0_inner;
        PushCallback arg0_outer;
        IBinder iBinder;
        String name;

      switch (code) {

        // Answered by writing the descriptor into the reply.
        case 1598968902:
          reply.writeString(descriptor);
          return true;

        case 1:
          data.enforceInterface(descriptor);
          arg0_outer = PushCallback.Stub.asInterface(data.readStrongBinder());
          iBinder = data.readStrongBinder();

          // The null test matches asInterface, which also returns null for a null binder.
          IPushListener arg1_inner = (iBinder == null) ? null : IPushListener.Stub.asInterface(iBinder); 
          addListener(arg0_outer, arg1_inner);

          reply.writeNoException();
          return true;

        case 2:
          data.enforceInterface(descriptor);
          arg0_outer = PushCallback.Stub.asInterface(data.readStrongBinder());
          iBinder = data.readStrongBinder();
          IPushListener arg1_outer = iBinder == null ? null : IPushListener.Stub.asInterface(iBinder);

          removeListener(arg0_outer, arg1_outer);

          reply.writeNoException();
          return true;

        case 3:
          data.enforceInterface(descriptor);
          arg0_inner = PushCallback.Stub.asInterface(data.readStrongBinder());
          name = data.readString();

          register(arg0_inner, name);

          reply.writeNoException();
          return true;

        case 4:
          data.enforceInterface(descriptor);
          arg0_inner = PushCallback.Stub.asInterface(data.readStrongBinder());
          
          unregister(arg0_inner);
          reply.writeNoException();
          return true;

      }
      // Unknown codes fall through to Binder's default onTransact.
      return super.onTransact(code, data, reply, flags);
    }
  }

}
