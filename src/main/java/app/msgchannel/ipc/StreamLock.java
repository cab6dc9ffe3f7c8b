/*
 * Binder interface with two argument-less calls, lock and unlock. asInterface wraps a remote
 * binder in a Proxy, and each Proxy method sends only the interface token under its own
 * transaction code, then waits for the reply. MsgChannel's stub builds one of these from the
 * binder passed with addDataStream.
 */
package app.msgchannel.ipc;

import android.os.IBinder;

public interface StreamLock extends android.os.IInterface {
  void lock() throws android.os.RemoteException;

  void unlock() throws android.os.RemoteException;

  public static abstract class Stub extends android.os.Binder implements StreamLock {

    /**
     * Returns null for a null binder, and the local object when one is attached in this process.
     */
    public static StreamLock asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof StreamLock))) {
        return ((StreamLock) iin);
      }
      return new StreamLock.Stub.Proxy(obj);
    }

    public static StreamLock getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }

    private static class Proxy implements StreamLock {

      private android.os.IBinder remote;

      Proxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      public void lock() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          // Blocks until the remote side replies; readException then rethrows anything that side
          // reported.
          boolean _status = remote.transact(Stub.TRANSACTION_lock, _data, _reply, 0);
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().lock();
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void unlock() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_unlock, _data, _reply, 0);
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().unlock();
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      public static StreamLock sDefaultImpl;

    }

    /**
     * lock is the first call code and unlock the next; both must match the implementing side.
     */
    static final int TRANSACTION_lock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_unlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    private static final java.lang.String DESCRIPTOR = "com.bytedance.vemsgchannel.IStreamLockInterface";

  }

}
