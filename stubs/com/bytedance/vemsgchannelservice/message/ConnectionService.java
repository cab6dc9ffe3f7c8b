package com.bytedance.vemsgchannelservice.message;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the cloud device's message channel service, which plays the cloud side of the
 * channel. Its connection manager hands back a message channel for the app's packets. It answers
 * the sniffer (type 4) with its own, carrying a version, heartbeats (type 6) with type 106, acks
 * each packet that asks for one (type 0) with type 1, and answers the system command "get_extra"
 * with {"extra": ...}. sendText sends a text packet (type 3) from the client role.
 */
public class ConnectionService extends Service {
    public static final String ACTION = "com.bytedance.vemsgchannelservice.message.ConnectionService";
    public static final String VERSION = "20220813";
    private static final String MANAGER = "com.bytedance.vemsgchannel.IConnectionManagerInterface";
    private static final String CHANNEL = "com.bytedance.vemsgchannel.IMsgChannelInterface";
    private static final int SEND_MESSAGE = IBinder.FIRST_CALL_TRANSACTION;
    private static final int CONNECT = IBinder.FIRST_CALL_TRANSACTION;
    private static final int DISCONNECT = IBinder.FIRST_CALL_TRANSACTION + 1;

    private String extra = "";
    private IBinder app;
    private String userId;
    private int heartbeats;
    private final List<String> texts = new ArrayList<>();

    private final Binder manager = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(MANAGER);
                return true;
            }
            if (code == CONNECT) {
                data.enforceInterface(MANAGER);
                userId = data.readString();
                data.readString();
                data.readString();
                app = data.readStrongBinder();
                reply.writeNoException();
                reply.writeStrongBinder(channel);
                return true;
            }
            if (code == DISCONNECT) {
                data.enforceInterface(MANAGER);
                data.readString();
                app = null;
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    private final Binder channel = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(CHANNEL);
                return true;
            }
            if (code == SEND_MESSAGE) {
                data.enforceInterface(CHANNEL);
                data.readString();
                data.readString();
                String msg = data.readString();
                reply.writeNoException();
                try {
                    onPacket(new JSONObject(msg));
                } catch (JSONException e) {
                    throw new RemoteException("bad packet: " + msg);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return manager;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The texts of the text packets the app has sent, in order.
     */
    public List<String> getTexts() {
        return texts;
    }

    public int getHeartbeats() {
        return heartbeats;
    }

    /**
     * Whether an app holds a channel.
     */
    public boolean isConnected() {
        return app != null;
    }

    private void onPacket(JSONObject packet) throws JSONException, RemoteException {
        JSONObject message = packet.optJSONObject("message");
        switch (packet.optInt("type")) {
            case 0:
                JSONObject ack = packet(1, null);
                ack.put("ack_id", message.optString("mid"));
                send("client", ack.toString());
                texts.add(message.optString("text"));
                break;
            case 3:
                texts.add(message.optString("text"));
                break;
            case 2:
                if ("get_extra".equals(message.optString("cmd"))) {
                    JSONObject cmd = message(new JSONObject().put("extra", extra).toString());
                    cmd.put("cmd", "get_extra");
                    send("system", cmd.toString());
                }
                break;
            case 4:
                send("client", packet(4, message.optString("text")).toString());
                break;
            case 6:
                heartbeats++;
                send("client", packet(106, "").toString());
                break;
            default:
                break;
        }
    }

    /**
     * Sends a text packet (type 3) to the app from the client role.
     */
    public void sendText(String text) throws JSONException, RemoteException {
        send("client", packet(3, text).toString());
    }

    private JSONObject packet(int type, String text) throws JSONException {
        JSONObject packet = new JSONObject();
        packet.put("type", type);
        packet.put("user_id", "cloud");
        packet.put("dest_user_id", userId);
        packet.put("version", VERSION);
        if (text != null) {
            packet.put("message", message(text));
        }
        return packet;
    }

    private static JSONObject message(String text) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("mid", UUID.randomUUID().toString());
        message.put("text", text);
        message.put("time", System.currentTimeMillis());
        return message;
    }

    private void send(String from, String msg) throws RemoteException {
        if (app == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CHANNEL);
            data.writeString(from);
            data.writeString("game");
            data.writeString(msg);
            app.transact(SEND_MESSAGE, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
