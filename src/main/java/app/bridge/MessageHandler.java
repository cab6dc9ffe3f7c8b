package app.bridge;

/**
 * Receives one text message from a channel.
 */
public interface MessageHandler {
    void onMessage(String message);
}
