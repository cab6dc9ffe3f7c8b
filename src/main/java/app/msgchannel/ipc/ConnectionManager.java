/*
 * Binder interface to a remote connection manager. connect sends a user id, package name, access
 * key and a binder, and receives a binder back; disconnect sends a user id. Stub.asInterface wraps
 * a remote binder in a Proxy, which writes each call into a Parcel, transacts it under a fixed
 * code and reads the reply.
 */
package app.msgchannel.ipc;

import android.os.IBinder;
import android.os.IInterface;

public interface ConnectionManager extends IInterface {
  IBinder connect(java.lang.String userId, java.lang.String packageName, java.lang.String accessKey, android.os.IBinder messenger) throws android.os.RemoteException;

  void disconnect(java.lang.String userId) throws android.os.RemoteException;

  public static abstract class Stub extends android.os.Binder implements ConnectionManager {

    public static ConnectionManager asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface yields an object only for a binder created in this process and
      // attached under DESCRIPTOR; any other binder is reached through a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ConnectionManager))) {
        return ((ConnectionManager) iin);
      }
      return new Stub.Proxy(obj);
    }

    public static ConnectionManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }

    private static class Proxy implements ConnectionManager {

      private android.os.IBinder remote;

      Proxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      public IBinder connect(java.lang.String userId, java.lang.String packageName, java.lang.String accessKey, android.os.IBinder messenger) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        IBinder _result;
        try {
          // Arguments must be written in the exact order the remote side reads them: token,
          // user id, package name, access key, binder.
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          _data.writeString(userId);
          _data.writeString(packageName);
          _data.writeString(accessKey);
          _data.writeStrongBinder(messenger);
          boolean _status = remote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
          // transact returns false when the remote side did not handle the code. Only then, and
          // only if a default implementation is set, the call is handed to it; the return inside
          // try still recycles both parcels in finally.
          if (!_status && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().connect(userId, packageName, accessKey, messenger);
          }
          // Rethrows any exception the remote side wrote into the reply, before the result binder
          // is read.
          _reply.readException();
          _result = _reply.readStrongBinder();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public void disconnect(java.lang.String userId) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          _data.writeString(userId);
          boolean _status = remote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().disconnect(userId);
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

      public static ConnectionManager sDefaultImpl;

    }

    /**
     * These codes and DESCRIPTOR must match the remote implementation exactly, or calls fail or
     * reach the wrong method.
     */
    static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    private static final java.lang.String DESCRIPTOR = "com.bytedance.vemsgchannel.IConnectionManagerInterface";

  }

}
