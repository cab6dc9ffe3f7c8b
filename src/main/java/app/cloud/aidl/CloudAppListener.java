package app.cloud.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the service invokes with raw bytes from the cloud side.
 */
public interface CloudAppListener extends IInterface
{
    void onData(byte[] p0) throws RemoteException;

    abstract class CloudAppListenerStub extends Binder implements CloudAppListener
    {
        /**
         * Attaching the descriptor lets asInterface find this object locally when caller and
         * callee share a process.
         */
        public CloudAppListenerStub() {
            this.attachInterface(this, "com.baidu.cloud.service.IBaiduCloudAppListener");
        }

        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            switch (n) {
                default:
                    return super.onTransact(n, parcel, parcel2, n2);
                // Code 1598968902 is Binder's interface query transaction; the reply carries the
                // descriptor.
                case 1598968902:
                    parcel2.writeString("com.baidu.cloud.service.IBaiduCloudAppListener");
                    return true;
                case 1:
                    // Rejects calls whose interface token does not match this descriptor.
                    parcel.enforceInterface("com.baidu.cloud.service.IBaiduCloudAppListener");
                    this.onData(parcel.createByteArray());
                    parcel2.writeNoException();
                    return true;
            }
        }
    }
}
