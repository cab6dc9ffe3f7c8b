/*
 * Declares no members; WebSocketSender takes one in its constructor.
 */
package app.websocket;

public interface WebSocketListener {
}
