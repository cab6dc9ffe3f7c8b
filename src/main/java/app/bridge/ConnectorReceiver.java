/*
 * Receives the bytes the service pushes through the registered listener binder, decodes them with
 * the platform default charset, and posts the result to the activity's UI thread. The first
 * message becomes the connector's init message and is reported through onSuccess. Later messages
 * reach the connector's callback unless they equal the init message or no callback is set, in
 * which case they are dropped.
 */
package app.bridge;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.cloud.aidl.CloudAppListener;

class ConnectorReceiver extends CloudAppListener.CloudAppListenerStub {
    final CloudAppConnector connector;
    final Activity activity;

    ConnectorReceiver(CloudAppConnector connector, Activity activity) {
        this.connector = connector;
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        // Returning itself lets writeStrongBinder hand this object to the service as the binder it
        // calls back on.
        return this;
    }

    @Override
    public void onData(byte[] bytes) throws RemoteException {
        final String message = new String(bytes);
        if (connector.initMessage == null) {
            connector.initMessage = message;
            Log.d("onCloudAppRecvData", "initMessage2");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connector.listener.onSuccess("initMessage");
                }
            });
        } else if (!connector.initMessage.equals(message) && connector.callback != null) {
            Log.d("onCloudAppRecvData", "onMessage");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connector.callback.onMessage(message);
                }
            });
        }
    }
}
