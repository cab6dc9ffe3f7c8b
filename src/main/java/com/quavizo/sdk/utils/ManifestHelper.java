package com.quavizo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManifestHelper {

    private final static String TAG=ManifestHelper.class.getSimpleName();
    private Context mContext;

    public ManifestHelper(Context mContext) {
        this.mContext = mContext;
    }


    /** 在Activity中, 获取<meta-data>节点中的metaValue */
    public String getMetaDataFromActivityManifest(String metaKey) {
        String metaValue = "";
        try {
            ActivityInfo info = mContext.getPackageManager().getActivityInfo(((Activity) mContext).getComponentName(), PackageManager.GET_META_DATA);
            metaValue = info.metaData.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    /** 在Application中, 获取<meta-data>节点中的metaValue */
    public String getMetaDataFromApplicationManifest(String metaKey) {
        String metaValue = "";
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaValue = info.metaData.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaValue;
    }



    /** 获取Manifest中的包信息 */
    private PackageInfo getManifestPackageInfo(int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * 获取Manifest中的所有的Activity
     */
    public List<ActivityInfo> getManifestActivities() {
        List<ActivityInfo> activityInfoList = new ArrayList<>();
        PackageInfo packageInfo = getManifestPackageInfo(PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activities = packageInfo.activities;
        if (activities != null && activities.length != 0) {
            for (int i = 0; i < activities.length; i++) {
                printActivityInfo(activities[i]);
            }
            activityInfoList.addAll(Arrays.asList(activities));
        }
        return activityInfoList;
    }

    /** 打印Activity的信息 */
    private void printActivityInfo(ActivityInfo activityInfo) {
        if (activityInfo == null) {
            return;
        }
        String name = activityInfo.name;
        int configChanges = activityInfo.configChanges;
        int launchMode = activityInfo.launchMode;
        int screenOrientation = activityInfo.screenOrientation;
        int windowSoftInputMode = activityInfo.softInputMode;

        Log.i(TAG, activityInfo.toString());

        StringBuilder builder = new StringBuilder();
        builder.append("name = ").append(name).append("\n");
        builder.append("configChanges = ").append(configChanges).append("\n");
        builder.append("launchMode = ").append(launchMode).append("\n");
        builder.append("screenOrientation = ").append(screenOrientation).append("\n");
        builder.append("windowSoftInputMode = ").append(windowSoftInputMode).append("\n");
        Log.i(TAG, "activities:\n" + builder.toString());

    }

    /** 获取Manifest中的所有的Provider */
    public List<ProviderInfo> getManifestProviders() {
        List<ProviderInfo> providerInfoList = new ArrayList<>();
        PackageInfo packageInfo = getManifestPackageInfo(PackageManager.GET_PROVIDERS);
        ProviderInfo[] providers = packageInfo.providers;
        if (providers != null && providers.length != 0) {
            for (int i = 0; i < providers.length; i++) {
                Log.i(TAG, "providers:" + i + "=" + providers[i]);
            }
            providerInfoList.addAll(Arrays.asList(providers));
        }
        return providerInfoList;
    }

    /** 获取Manifest中的所有的Receiver */
    public List<ActivityInfo> getManifestReceivers() {
        List<ActivityInfo> receiverInfoList = new ArrayList<>();
        PackageInfo packageInfo = getManifestPackageInfo(PackageManager.GET_RECEIVERS);
        ActivityInfo[] receivers = packageInfo.receivers;
        if (receivers != null && receivers.length != 0) {
            for (int i = 0; i < receivers.length; i++) {
                Log.i(TAG, "receivers:" + i + "=" + receivers[i]);
            }
            receiverInfoList.addAll(Arrays.asList(receivers));
        }
        return receiverInfoList;
    }

    /** 获取Manifest中的所有的Service */
    public List<ServiceInfo> getManifestServices() {
        List<ServiceInfo> serviceInfoList = new ArrayList<>();
        PackageInfo packageInfo = getManifestPackageInfo(PackageManager.GET_SERVICES);
        ServiceInfo[] services = packageInfo.services;
        if (services != null && services.length != 0) {
            for (int i = 0; i < services.length; i++) {
                Log.i(TAG, "services:" + i + "=" + services[i]);
            }
            serviceInfoList.addAll(Arrays.asList(services));
        }
        return serviceInfoList;
    }

}
