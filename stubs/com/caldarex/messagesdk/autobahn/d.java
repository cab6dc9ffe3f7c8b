package com.caldarex.messagesdk.autobahn;

/**
 * Stand-in for the WebSocket client library's socket (no registry serves it under these names):
 * a(String) sends text, b() says whether it is open, a() and c() close it, a(url, handler,
 * options) connects.
 */
public interface d {
    void a(String text);

    boolean b();

    void a();

    void c();

    void a(String url, f handler, u options);
}
