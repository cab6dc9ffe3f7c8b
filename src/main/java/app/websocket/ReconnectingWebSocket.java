/*
 * Keeps one socket connection and reconnects after it closes. connect stores url, client id, token
 * and package name in static fields, then opens the socket with a handler that sends an init
 * message, forwards incoming text to the MessageHandler and queues reconnectTask after a close.
 * reconnectTask calls reconnect, which reuses the stored values, and checks the socket again two
 * seconds later. The fields are static, so every instance shares them; disconnect and close clear
 * url, and queued reconnects then do nothing.
 */
package app.websocket;

import app.bridge.MessageHandler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldarex.messagesdk.autobahn.d;
import com.caldarex.messagesdk.autobahn.e;
import com.caldarex.messagesdk.autobahn.f;
import com.caldarex.messagesdk.autobahn.u;

public final class ReconnectingWebSocket {
    private final static String logTag = "ReconnectingWebSocket";

    private final d socket = new e();
    private Handler handler = new Handler(Looper.getMainLooper());
    private MessageHandler listener;
    private static String url;
    private static String clientId;
    private static String token;
    private static String packageName;

    public ReconnectingWebSocket(MessageHandler listener) {
        this.listener = listener;
    }

    // 5000 到 20000 毫秒之间的随机重连延迟
    public static long getReconnectDelay() {
        // Math.random is in [0, 1), so the delay is 5000 plus 0 to 15000. For 0.5 the cast gives
        // 7500, and the delay is 12500 ms.
        return 5000 + (long) (Math.random() * (20001 - 5000));
    }

    /**
     * Runs on the main looper; the two-second wait below is a delayed check, not a sleep.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            android.util.Log.i(logTag, "reconnecting..." );
            // Removing pending copies first stops a second queued run from firing alongside this
            // one.
            handler.removeCallbacks(reconnectTask);
            // A false result means nothing was started, and no further retry is queued from here.
            if (reconnect()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!socket.b()) {
                            handler.postDelayed(reconnectTask, getReconnectDelay());
                        }
                    }
                }, 2000);
            }
        }
    };

    /**
     * Forgets the url, so the reconnect that the close queues starts no connect: a disconnect that
     * the game asks for stays closed, while a close that nobody asked for still reconnects.
     */
    public void disconnect() {
        android.util.Log.i(logTag, "web socket disconnect");
        url = null;
        if (socket.b()) {
            socket.c();
        }
    }

    public void send(String data) {
        if (socket.b()) {
            socket.a(data);
        }
    }

    public void connect(final String url, final String clientId, final String token, final String packageName) {
        ReconnectingWebSocket.url = url;
        ReconnectingWebSocket.clientId = clientId;
        ReconnectingWebSocket.token = token;
        ReconnectingWebSocket.packageName = packageName;
        try {
            u opt = new u();
            opt.a(0);

            f connectionHandler = new f() {
                @Override
                public void a() {
                    // Cancels any queued reconnectTask, so it does not run after this callback.
                    handler.removeCallbacks(reconnectTask);

                    android.util.Log.i(logTag, "onOpen." );
                    socket.a(String.format("{\"action\":\"init\",\"token\":\"%s\",\"cid\":\"%s\",\"from\":\"cloud\",\"pkgName\":\"%s\"}",
                            token, clientId, packageName));
                }

                @Override
                public void a(String data) {
                    if (null != listener) {
                        listener.onMessage(data);
                    }
                }

                @Override
                public void a(int code, String reason) {
                    android.util.Log.i(logTag, "onClose code: " + code + "; onClose reason: " + reason );
                    // Each run of this callback queues one reconnectTask with a fresh random
                    // delay.
                    long delay = getReconnectDelay();
                    handler.postDelayed(reconnectTask, delay);
                    android.util.Log.i(logTag, String.format("Waiting for reconnect: %d ms.", delay));
                }
            };
            socket.a(url, connectionHandler, opt);
        } catch (Exception e) {
            android.util.Log.e(logTag, "connect.", e);
        }
    }

    public boolean isConnected(){
        return socket.b();
    }

    public boolean reconnect() {
        boolean reconnect;
        // packageName is not checked. A connect needs url, client id and token to be non-empty and
        // socket.b() to be false.
        if (socket.b() || TextUtils.isEmpty(url) || TextUtils.isEmpty(clientId)
            || TextUtils.isEmpty(token)) {
            reconnect = false;
        } else {
            // True means connect was called, not that it succeeded, since connect logs and
            // swallows its exceptions.
            reconnect = true;
            connect(url, clientId, token, packageName);
        }
        return reconnect;
    }

    public void close() {
        // With url null, reconnect returns false, so a queued reconnectTask starts nothing.
        url = null;
        if (socket.b()) {
            socket.a();
        }
    }
}
