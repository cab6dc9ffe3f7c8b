package com.baidu.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud gaming service that a cloud device runs. Its binder answers the app
 * channel's transactions (code 1 sendData, code 2 registerListener) and calls the registered
 * listener through code 1 of the listener's descriptor. "listening." makes it push its init
 * message; any later text is answered with "reply:" and that text.
 */
public class CloudGaming extends Service {
    public static final String CHANNEL = "com.baidu.cloud.service.IBaiduCloudAppChannel";
    public static final String LISTENER = "com.baidu.cloud.service.IBaiduCloudAppListener";
    public static final String REPLY_PREFIX = "reply:";

    private String initMessage = "{\"cmd\":\"init\"}";
    private IBinder listener;
    private final List<String> received = new ArrayList<>();

    private final Binder channel = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(CHANNEL);
                    return true;
                case 1:
                    data.enforceInterface(CHANNEL);
                    String text = new String(data.createByteArray(), StandardCharsets.UTF_8);
                    reply.writeNoException();
                    reply.writeInt(0);
                    onText(text);
                    return true;
                case 2:
                    data.enforceInterface(CHANNEL);
                    listener = data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return channel;
    }

    public void setInitMessage(String initMessage) {
        this.initMessage = initMessage;
    }

    /**
     * The texts the app has sent, in order.
     */
    public List<String> getReceived() {
        return received;
    }

    private void onText(String text) throws RemoteException {
        received.add(text);
        push("listening.".equals(text) ? initMessage : REPLY_PREFIX + text);
    }

    /**
     * Sends data to the registered listener, if any.
     */
    public void push(String text) throws RemoteException {
        if (listener == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER);
            data.writeByteArray(text.getBytes(StandardCharsets.UTF_8));
            listener.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
