/*
 * Binds to an external cloud service through an explicit intent, turns the returned binder into a
 * CloudAppChannel, and once connected registers a ConnectorReceiver and sends a "listening."
 * notice so the service starts pushing data back. Calls must come in order: connect, then the
 * system's onServiceConnected, which posts registration to the UI thread. Until that happens
 * channel is null, so send returns false. ConnectorReceiver reads and writes the package-private
 * initMessage and callback fields to route incoming messages.
 */
package app.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.cloud.aidl.CloudAppChannel;

import java.io.File;

public class CloudAppConnector {
    private final Activity activity;
    final ConnectionListener listener;
    private final ServiceConnection connection;
    private final ConnectorReceiver receiver;
    private CloudAppChannel channel;
    private boolean bound;

    /**
     * Null until the first frame arrives; ConnectorReceiver stores that frame here and treats it
     * as the init message from then on.
     */
    String initMessage = null;
    MessageHandler callback = null;

    public CloudAppConnector(Activity activity, ConnectionListener listener) {
        this.activity = activity;
        this.listener = listener;

        this.receiver = new ConnectorReceiver(this, activity);
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // asInterface returns the local object when the binder lives in this process,
                // otherwise a proxy that marshals each call into a Parcel.
                channel = CloudAppChannel.CloudAppChannelStub.asInterface(iBinder);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startListening();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Only the channel is cleared and bound stays set, so send and isConnected report
                // false while a later disconnect still unbinds.
                channel = null;
            }
        };
    }

    private void startListening() {
        try {
            if (this.channel != null) {
                this.channel.registerListener(this.receiver);
                this.channel.sendData("listening.".getBytes());
            } else {
                // Channel can be null here if asInterface got a null binder, or if the service
                // dropped or disconnect ran before this posted runnable executed.
                this.listener.onError("channel == null");
            }
        } catch (RemoteException e) {
            this.listener.onError("exception");
        }
    }

    public static boolean hasBusinessConfig() {
        return new File("/system/etc/business-conf.xml").exists();
    }

    /**
     * Unbinds whenever a bind succeeded, whether or not its service connected.
     */
    public void disconnect() {
        if (this.bound) {
            this.activity.unbindService(this.connection);
            this.channel = null;
            this.bound = false;
        }
    }

    public void setCallback(MessageHandler callback) {
        this.callback = callback;
    }

    public boolean send(String s) {
        if (this.channel != null) {
            try {
                this.channel.sendData(s.getBytes());
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getInitMessage() {
        return this.initMessage;
    }

    public boolean isConnected() {
        // Devices without the config file always report false, even with a live channel.
        if (!hasBusinessConfig()) {
            return false;
        }
        return this.channel != null;
    }

    public boolean connect() {
        Intent intent = new Intent("baidu.cloud.gaming");
        intent.setPackage("com.baidu.cloud.service");
        intent.setClassName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");

        // On false nothing was bound, so bound stays false and a later disconnect does nothing.
        if (!this.activity.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            this.listener.onError("bindService == false");
            return false;
        }

        this.bound = true;
        return true;
    }
}
