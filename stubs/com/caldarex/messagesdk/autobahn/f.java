package com.caldarex.messagesdk.autobahn;

/**
 * Stand-in for the WebSocket client library's handler: a() opened, a(String) text came,
 * a(int, String) closed.
 */
public interface f {
    void a();

    void a(String text);

    void a(int code, String reason);
}
