package app.bridge.model;

/**
 * A payload sent or received by the message SDK, with its message id.
 */
public class PayResult {
    private final String id;
    private final String payload;

    /**
     * Immutable. The id is the one PayCallback reports back.
     */
    public PayResult(String id, String payload) {
        this.id = id;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public String getPayload() {
        return payload;
    }
}
