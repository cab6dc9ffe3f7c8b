package com.caldarex.messagesdk.autobahn;

/**
 * Stand-in for the WebSocket client library's options: a(int) sets the ping interval in seconds,
 * 0 for none.
 */
public class u {
    int pingIntervalSeconds;

    public void a(int pingIntervalSeconds) {
        this.pingIntervalSeconds = pingIntervalSeconds;
    }
}
