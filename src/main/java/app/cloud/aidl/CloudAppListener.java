/*
 * Binder interface the service calls back on with raw bytes. The stub attaches itself under the
 * listener descriptor, so a lookup in the same process returns it directly. onTransact unpacks the
 * first call code into onData after checking the descriptor.
 */
package app.cloud.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudAppListener extends IInterface
{
    void onData(byte[] bytes) throws RemoteException;

    abstract class CloudAppListenerStub extends Binder implements CloudAppListener
    {
        public CloudAppListenerStub() {
            this.attachInterface(this, "com.baidu.cloud.service.IBaiduCloudAppListener");
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default:
                    // Codes not handled here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                // Binder's interface query transaction; the reply carries the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.cloud.service.IBaiduCloudAppListener");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    // Throws a SecurityException if the caller wrote a different interface token.
                    data.enforceInterface("com.baidu.cloud.service.IBaiduCloudAppListener");
                    this.onData(data.createByteArray());
                    reply.writeNoException();
                    return true;
            }
        }
    }
}
