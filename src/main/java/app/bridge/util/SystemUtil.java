package app.bridge.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.bridge.model.CidInfo;
import app.util.Md5Hex;

import java.security.MessageDigest;

/**
 * What the cloud device tells about itself through system properties.
 */
public class SystemUtil {
    public static final String PROP_SYSTEM = "persist.sys.cloud.system";
    public static final String PROP_CID = "persist.sys.cloud.cid";
    public static final String PROP_DEVICE_ID = "persist.sys.cloud.device_id";
    /** Followed by the package name. */
    public static final String PROP_SIGN = "persist.sys.cloud.sign.";

    private static String cid;

    /**
     * Reads the hidden android.os.SystemProperties class by reflection. An unset key returns the
     * "" default, and any reflection failure also gives "".
     */
    private static String getSystemProperty(String key) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * "cloud" on a cloud device.
     */
    public static String getSystemInfo() {
        return getSystemProperty(PROP_SYSTEM);
    }

    /**
     * Null when the device gives no cid or device id.
     */
    public static CidInfo getCidInfo(String packageName) {
        // Both cid and device id must be non-empty. The sign may be empty and is returned as is.
        String cid = getSystemProperty(PROP_CID);
        String deviceId = getSystemProperty(PROP_DEVICE_ID);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // The key is the prefix plus the package name, e.g.
        // "persist.sys.cloud.sign.com.example.game".
        return new CidInfo(cid, deviceId, getSystemProperty(PROP_SIGN + packageName));
    }

    public static void saveCid(String cid) {
        SystemUtil.cid = cid;
    }

    /**
     * MD5 hex of the package's first signing certificate, or null when it can't be read.
     */
    public static String getPackageSign(String packageName) {
        try {
            // Gets the current Application through ActivityThread, so no Context has to be passed
            // in.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            PackageInfo info = app.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Only signatures[0] is hashed. An unknown package or an empty array throws into the
            // catch below and gives null.
            return Md5Hex.toHex(digest.digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
