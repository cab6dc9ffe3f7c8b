package com.caldarex.messagesdk.autobahn;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the WebSocket client library's socket, handing the work to OkHttp's WebSocket.
 */
public class e implements d {
    private volatile WebSocket webSocket;
    private volatile boolean open;

    @Override
    public void a(String text) {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send(text);
        }
    }

    @Override
    public boolean b() {
        return open;
    }

    @Override
    public void a() {
        close();
    }

    @Override
    public void c() {
        close();
    }

    private void close() {
        WebSocket socket = webSocket;
        open = false;
        if (socket != null) {
            socket.close(1000, "closed");
        }
    }

    @Override
    public void a(String url, final f handler, u options) {
        if (webSocket != null) {
            webSocket.cancel();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(options.pingIntervalSeconds, TimeUnit.SECONDS)
                .build();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                if (socket != webSocket) {
                    return;
                }
                open = true;
                handler.a();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                handler.a(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed(socket, handler, code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                closed(socket, handler, 1006, String.valueOf(t));
            }
        });
    }

    private void closed(WebSocket socket, f handler, int code, String reason) {
        if (socket == webSocket) {
            open = false;
            handler.a(code, reason);
        }
    }
}
