package com.quavizo.sdk.utils;

import android.content.Context;

import com.quavizo.sdk.model.ZipCommentBean;
import com.quavizo.sdk.utils.logger.Logger;

import java.util.zip.ZipFile;

public class SdkUtils {

    /**
     * The channel id that packaging writes as JSON into the APK's zip comment; "" when there is
     * none.
     */
    public static String getTgidFromApk(Context context) {
        // The installed APK is read as a zip. try-with-resources closes it on every path.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipCommentBean bean = ZipCommentBean.parse(apk.getComment());
            return bean == null ? "" : bean.tgid;
        } catch (Exception e) {
            Logger.e("getTgidFromApk", e);
            return "";
        }
    }
}
