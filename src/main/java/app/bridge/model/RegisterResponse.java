package app.bridge.model;

/**
 * The register reply: code 0 on success, with the socket config as its data.
 */
public class RegisterResponse {
    private int code;
    private SocketConfig data;

    public int getCode() {
        return code;
    }

    /**
     * Meant to be read only when getCode() returns 0.
     */
    public SocketConfig getData() {
        return data;
    }
}
