package app.bridge.model;

/**
 * The cloud device's cid, device id and the sign it gives the package.
 */
public class CidInfo {
    private final String cid;
    private final String deviceId;
    private final String sign;

    /**
     * Immutable. When built by SystemUtil, cid and deviceId are never empty, but sign may be.
     */
    public CidInfo(String cid, String deviceId, String sign) {
        this.cid = cid;
        this.deviceId = deviceId;
        this.sign = sign;
    }

    public String getCid() {
        return cid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSign() {
        return sign;
    }
}
