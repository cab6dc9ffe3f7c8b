/*
 * Singleton that records app and channel settings and forwards purchase and JSON reports, as
 * intent extras, to a report activity in another installed app. init stores the app name and id
 * and turns reporting on. setup stores the context, package name and tag, and must run before any
 * report because launching needs the context. reportPurchase and reportJson fill an intent, then
 * launchReportActivity picks the first installed package from the SDK's channel list and starts
 * that app's report activity.
 */
package app.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.utils.SdkUtils;
import com.quavizo.sdk.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TeaAgentManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TeaAgentManager instance;

    private Context context;
    private String packageName;
    private String sdkTag;
    private String appName;
    private int appId;
    private int channelId;
    private String extraInfo;

    private boolean enabled = false;
    private boolean umengEnabled = false;

    private int logLevel = 1;

    private String token;

    private TeaAgentManager() {
    }

    public static TeaAgentManager getInstance() {
        if (instance == null) {
            synchronized (TeaAgentManager.class) {
                if (instance == null) {
                    instance = new TeaAgentManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only this call sets enabled, so without it reportPurchase and reportJson send nothing.
     */
    public void init(String appName, int appId) {
        this.appName = appName;
        this.appId = appId;
        this.enabled = true;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void enableUmeng(String channel) {
        this.umengEnabled = true;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getToken() {
        return token;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    /**
     * The tag is derived from the package, e.g. package com.example.game gives
     * sdk_com.example.game, and is attached to every launched report.
     */
    public void setup(Context activity) {
        this.context = activity;
        this.packageName = activity.getPackageName();
        this.sdkTag = "sdk_" + this.packageName;
        if (enabled) {
            Logger.log("TeaAgent init------TeaAgent_AppName = " + this.appName + "\nTeaAgent_Aid = " + this.appId);
        }
    }

    public void reportPurchase(String payType, String orderNo, String amount) {
        if (enabled) {
            Logger.log("TeaAgent Purchase------pay_way = " + payType);

            Intent intent = new Intent();
            intent.putExtra("action", "purchase");
            intent.putExtra("pay_way", payType);
            intent.putExtra("purchase_order_id", orderNo);
            intent.putExtra("purchase_order_amount", amount);
            // The limit amount comes from the shared SDK model, not from the caller.
            intent.putExtra("limit_amount", SDKModel.getInstance().getToutiaoLimitAmount());
            launchReportActivity(intent);
        }
        if (umengEnabled) {
            if (!payType.equalsIgnoreCase("alipay")) {
                payType.equalsIgnoreCase("wechat");
            }
            try {
                Logger.log("UMeng Purchase------pay_way = " + payType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportJson(String json_data) {
        if (enabled) {
            Logger.log("TeaAgent Json------sdk_" + packageName);
            Logger.log("TeaAgent Json------json_data = " + json_data);

            Intent intent = new Intent();
            intent.putExtra("json_data", json_data);
            launchReportActivity(intent);
        }
    }

    public void launchReportActivity(Intent intent) {

        try {
            // A null list falls back to one built-in package name; an empty list launches nothing.
            List<String> listPackages = SDKModel.getInstance().getSDKInfo().getApp_channel_package_list();
            if (listPackages == null) {
                listPackages = new ArrayList<>();
                listPackages.add("com.tsdongyouxi.tsgame");
            }
            // Stops at the first installed package, so list order decides which app receives the
            // report.
            for (String packageName : listPackages) {
                if (isPackageInstalled(context, packageName)) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("sdk_tag", sdkTag);
                    intent.putExtra("sdk_tgid", SdkUtils.getTgidFromApk(context));
                    Logger.log("打开AppActivity");
                    launchActivity(intent, packageName);
                    return;
                }
            }

        } catch (Exception e) {
            // Any failure, including a null context when setup was never called, is printed and
            // the report is dropped.
            e.printStackTrace();
        }
    }

    private void launchActivity(Intent intent, String packageName) {
        // The target is a fixed activity class inside the chosen package, started with ACTION_VIEW
        // and the sdk_tag and sdk_tgid extras already set.
        ComponentName cn = new ComponentName(packageName, "com.quavizo.app.core.view.ReportTouTiaoDataActivity");
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    /**
     * An empty or null name counts as not installed; otherwise a NameNotFoundException from the
     * package manager means the package is absent.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean isContains = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isContains = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isContains;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
