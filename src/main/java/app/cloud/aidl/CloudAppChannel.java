/*
 * Binder interface for the service channel. sendData and registerListener use the first and second
 * transaction codes under a fixed interface descriptor. asInterface returns the local
 * implementation when the binder belongs to this process; otherwise it wraps the binder in a proxy
 * that writes the descriptor and arguments into a Parcel, transacts, and reads back any exception
 * and result. When transact returns false and a default implementation is set, the proxy forwards
 * the call there. Parcels come from the pool and are recycled in finally blocks on every path.
 */
package app.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudAppChannel extends IInterface
{
    int sendData(byte[] bytes) throws RemoteException;

    void registerListener(CloudAppListener cloudAppListener) throws RemoteException;

    abstract class CloudAppChannelStub extends Binder implements CloudAppChannel
    {
        public static CloudAppChannel getDefault() {
            // Fallback the proxy uses when a transaction is not handled by the remote side.
            return CloudAppChannelProxy.sDefaultImpl;
        }

        public static CloudAppChannel asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder in the same process this returns the object attached under the
            // descriptor; for a remote binder it returns null.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.baidu.cloud.service.IBaiduCloudAppChannel");
            if (queryLocalInterface instanceof CloudAppChannel) {
                return (CloudAppChannel)queryLocalInterface;
            }
            return new CloudAppChannelProxy(binder);
        }

        private static class CloudAppChannelProxy implements CloudAppChannel
        {
            private IBinder remote;
            public static CloudAppChannel sDefaultImpl;

            CloudAppChannelProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int sendData(final byte[] data) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the service enforces, or the service
                    // rejects the call.
                    _data.writeInterfaceToken("com.baidu.cloud.service.IBaiduCloudAppChannel");
                    _data.writeByteArray(data);
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0) && CloudAppChannelStub.getDefault() != null) {
                        return CloudAppChannelStub.getDefault().sendData(data);
                    }
                    // Rethrows any exception the remote side wrote; it must be read before the int
                    // result because the reply holds them in that order.
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(final CloudAppListener cloudAppListener) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.cloud.service.IBaiduCloudAppChannel");
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(cloudAppListener != null ? cloudAppListener.asBinder() : null);
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0) && CloudAppChannelStub.getDefault() != null) {
                        CloudAppChannelStub.getDefault().registerListener(cloudAppListener);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
