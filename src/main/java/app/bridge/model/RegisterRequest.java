package app.bridge.model;

/**
 * Body of a register request: header, device, SDK and app identity, each set separately.
 */
public class RegisterRequest {
    private Header header;
    private DeviceInfo deviceInfo;
    private SdkInfo sdkInfo;
    private AppInfo appInfo;

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
