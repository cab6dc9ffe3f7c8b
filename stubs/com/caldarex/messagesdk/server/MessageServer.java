package com.caldarex.messagesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the message server (the game's server is not rebuilt), on 127.0.0.1. Its HTTP
 * endpoint /register answers a register request with code 0 and the socket config: the URL of its
 * own WebSocket endpoint and a sign. The socket takes the init frame, acks each message by sending
 * back its id, and can push a message. HTTP goes to the JDK's HttpServer, the socket to
 * Java-WebSocket.
 */
public class MessageServer {
    private static final String HOST = "127.0.0.1";

    private final String sign = UUID.randomUUID().toString();
    private final List<String> registerRequests = new CopyOnWriteArrayList<>();
    private final List<String> socketQueries = new CopyOnWriteArrayList<>();
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private volatile boolean acking = true;
    private volatile WebSocket socket;
    private HttpServer http;
    private SocketServer sockets;

    private class SocketServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        SocketServer() {
            super(new InetSocketAddress(HOST, 0));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            socketQueries.add(URI.create(handshake.getResourceDescriptor()).getRawQuery());
            socket = conn;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            if (socket == conn) {
                socket = null;
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            frames.add(text);
            try {
                JSONObject frame = new JSONObject(text);
                if (acking && frame.has("id")) {
                    conn.send(new JSONObject().put("id", frame.getString("id")).put("status", 1).toString());
                }
            } catch (JSONException e) {
                conn.close(1003, "not JSON");
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    public void start() throws IOException, InterruptedException {
        sockets = new SocketServer();
        sockets.start();
        sockets.started.await();
        http = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        http.createContext("/register", this::register);
        http.start();
    }

    public void shutdown() throws InterruptedException {
        http.stop(0);
        sockets.stop(1000);
    }

    private void register(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            registerRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject()
                    .put("url", "ws://" + HOST + ":" + sockets.getPort() + "/socket")
                    .put("sign", sign);
            reply = new JSONObject().put("code", 0).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 500;
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The URL that register requests go to.
     */
    public String getRegisterUrl() {
        return "http://" + HOST + ":" + http.getAddress().getPort() + "/register";
    }

    public String getSign() {
        return sign;
    }

    /**
     * Whether sent messages are acked; on by default.
     */
    public void setAcking(boolean acking) {
        this.acking = acking;
    }

    public List<String> getRegisterRequests() {
        return registerRequests;
    }

    public List<String> getSocketQueries() {
        return socketQueries;
    }

    /**
     * Every frame the socket took, the init frame first.
     */
    public List<String> getFrames() {
        return frames;
    }

    public boolean isSocketOpen() {
        return socket != null;
    }

    /**
     * Closes the open socket from the server's side, as a server that drops a client does.
     */
    public void drop() {
        WebSocket current = socket;
        if (current != null) {
            current.close(1001, "going away");
        }
    }

    /**
     * Pushes a message to the open socket; false when none is open.
     */
    public boolean push(String id, String payload) throws JSONException {
        WebSocket current = socket;
        if (current == null) {
            return false;
        }
        current.send(new JSONObject().put("id", id).put("payload", payload).toString());
        return true;
    }
}
