package app.bridge.model;

/**
 * The message SDK's own version and platform.
 */
public class SdkInfo {
    public static final String VERSION = "1.0.0";

    /**
     * Every instance reports the VERSION constant and the platform "android".
     */
    private final String sdkVersion = VERSION;
    private final String platform = "android";
}
