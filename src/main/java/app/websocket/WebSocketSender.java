/*
 * Owns a socket separate from ReconnectingWebSocket's and offers only disconnect and send, each of
 * which does nothing unless socket.b() returns true.
 */
package app.websocket;

import app.bridge.log.Logger;

import com.caldarex.messagesdk.autobahn.d;
import com.caldarex.messagesdk.autobahn.e;

public final class WebSocketSender {
    private final static String logTag = "WebSocketSender";
    private final d socket = new e();
    private WebSocketListener listener;

    public WebSocketSender(WebSocketListener listener) {
        this.listener = listener;
    }

    public void disconnect() {
        Logger.log(logTag, "web socket disconnect");
        if (socket.b()) {
            socket.c();
        }
    }

    public void send(String data) {
        // Data is dropped silently when the check fails.
        if (socket.b()) {
           socket.a(data);
        }
    }
}
