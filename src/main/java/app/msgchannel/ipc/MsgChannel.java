/*
 * Binder interface for the message channel, with both halves here: Stub receives transactions and
 * dispatches them to sendMessage and addDataStream, while Proxy turns the same calls into
 * transactions on a remote binder. sendMessage carries three strings; addDataStream carries a
 * sender, a size, an optional file descriptor and a StreamLock binder. Parcels are read by
 * position, so the write order in Proxy and the read order in onTransact must stay identical.
 */
package app.msgchannel.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsgChannel extends IInterface {
  void addDataStream(java.lang.String sender, int streamSize, android.os.ParcelFileDescriptor dataFd, StreamLock lock) throws android.os.RemoteException;

  void sendMessage(java.lang.String sender, java.lang.String receiver, java.lang.String msg) throws android.os.RemoteException;

  public static abstract class Stub extends android.os.Binder implements MsgChannel {

    public Stub() {
      // Attaching under DESCRIPTOR makes queryLocalInterface return this stub, so asInterface in
      // the same process returns it directly and skips marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static MsgChannel asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof MsgChannel))) {
        return ((MsgChannel) iin);
      }
      return new MsgChannel.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    public static MsgChannel getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code) {
        // Answers the framework's descriptor query with DESCRIPTOR.
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_sendMessage: {
          // enforceInterface throws SecurityException when the caller's interface token differs
          // from DESCRIPTOR.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.sendMessage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addDataStream: {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          android.os.ParcelFileDescriptor _arg2;
          // A leading int flags whether a descriptor follows. 0 means null and any other value
          // means one was written, matching the 1 or 0 written by Proxy.addDataStream.
          if ((0 != data.readInt())) {
            _arg2 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
          } else {
            _arg2 = null;
          }
          StreamLock _arg4;
          // A null binder gives a null lock, because asInterface returns null for null.
          _arg4 = StreamLock.Stub.asInterface(data.readStrongBinder());
          this.addDataStream(_arg0, _arg1, _arg2, _arg4);
          reply.writeNoException();
          return true;
        }
      }
      // Codes not handled here fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements MsgChannel {

      private android.os.IBinder remote;

      Proxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      public void sendMessage(java.lang.String sender, java.lang.String receiver, java.lang.String msg) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          _data.writeString(sender);
          _data.writeString(receiver);
          _data.writeString(msg);
          // Flags 0 make this a blocking call that waits for the reply.
          boolean _status = remote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().sendMessage(sender, receiver, msg);
            return;
          }
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void addDataStream(java.lang.String sender, int streamSize, android.os.ParcelFileDescriptor dataFd, StreamLock lock) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          _data.writeString(sender);
          _data.writeInt(streamSize);
          if ((dataFd != null)) {
            _data.writeInt(1);
            dataFd.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // A null lock is sent as a null binder, which the receiver turns back into null.
          _data.writeStrongBinder(((lock != null) ? lock.asBinder() : null));
          boolean _status = remote.transact(Stub.TRANSACTION_addDataStream, _data, _reply, 0);
          // Falls back only when transact returns false and a default implementation is set.
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().addDataStream(sender, streamSize, dataFd, lock);
            return;
          }
          // readException rethrows an exception the remote side recorded in the reply.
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

      public static MsgChannel sDefaultImpl;
    }

    /**
     * Code values must match the peer's: sendMessage is the first call code and addDataStream the
     * next.
     */
    static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_addDataStream = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    private static final java.lang.String DESCRIPTOR = "com.bytedance.vemsgchannel.IMsgChannelInterface";
  }

}
