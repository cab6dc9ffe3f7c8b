package app.bridge.model;

import android.os.Build;

/**
 * The device's make and system, read from Build.
 */
public class DeviceInfo {
    /**
     * Read once when the object is built; there are no setters.
     */
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdkInt = Build.VERSION.SDK_INT;
}
