package app.bridge.model;

/**
 * The register reply's data: the socket URL and the sign put in the socket's query.
 */
public class SocketConfig {
    /**
     * No setters here; both values come from the register reply.
     */
    private String url;
    private String sign;

    public String getUrl() {
        return url;
    }

    public String getSign() {
        return sign;
    }
}
