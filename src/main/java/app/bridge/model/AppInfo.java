package app.bridge.model;

/**
 * The app's identity in a register request.
 */
public class AppInfo {
    /**
     * Write-only from code: these fields have setters but no getters.
     */
    private String accessKeyId;
    private String cid;
    private String deviceId;
    private String uid;
    private String packageName;
    private String sign;

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
