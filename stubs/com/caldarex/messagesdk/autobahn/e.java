package com.caldarex.messagesdk.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the WebSocket client library's socket, handing the work to OkHttp's WebSocket. As
 * in the library, the handler is called on the main thread.
 */
public class e implements d {
    private final Handler main = new Handler(Looper.getMainLooper());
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
            public void onOpen(final WebSocket socket, Response response) {
                main.post(() -> {
                    if (socket == webSocket) {
                        open = true;
                        handler.a();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final String text) {
                main.post(() -> handler.a(text));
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

    private void closed(final WebSocket socket, final f handler, final int code, final String reason) {
        main.post(() -> {
            if (socket == webSocket) {
                open = false;
                handler.a(code, reason);
            }
        });
    }
}
