/*
 * Forwards login, register, purchase and raw JSON events to a separately installed app by starting
 * an activity in that app with the event data in Intent extras. setTeaAgentConfig turns forwarding
 * on, and init must run before any event call, because it stores the Context and builds sdk_tag,
 * both of which postEventToApp uses. Each event method fills an Intent and passes it to
 * postEventToApp. That method walks a package list from SDKModel and delivers the Intent to the
 * first installed package only. The lazily created singleton also stores cloud, uid, token and
 * bouy values for other code.
 */
package com.quavizo.sdk;

import android.app.ActivityManager;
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

public class SdkStatisticsAgency {

    private String appPackageName;
    private String sdk_tag;



    private Context mContext;


    /**
     * Both flags stay false until their config setters run. While TeaAgentEnable is false, every
     * event method skips forwarding.
     */
    private boolean TeaAgentEnable = false;
    private boolean UmengEnable = false;

    private String TeaAgent_AppName;
    private int TeaAgent_Aid;


    private String Umeng_AppKey;

    private int cloud;
    private String uid;
    private String token;
    /**
     * bouy defaults to 1 until setBouy is called.
     */
    private int bouy = 1;

    /**
     * This field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SdkStatisticsAgency ourInstance;

    public static SdkStatisticsAgency getInstance() {
        if (null == ourInstance) {
            synchronized (SdkStatisticsAgency.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (null == ourInstance) {
                    ourInstance = new SdkStatisticsAgency();
                }
            }
        }
        return ourInstance;
    }

    private SdkStatisticsAgency() {

    }

    /**
     * Only this call sets TeaAgentEnable. It can run before or after init, because init reads the
     * flag only for logging.
     */
    public void setTeaAgentConfig(String AppName, int Aid){
        this.TeaAgent_AppName = AppName;
        this.TeaAgent_Aid = Aid;
        this.TeaAgentEnable = true;
    }

    public void setUmengConfig(String AppKey){
        this.Umeng_AppKey = AppKey;
        this.UmengEnable = true;
    }

    /**
     * If init is never called, mContext stays null. postEventToApp then fails inside its try
     * block, so every event is dropped without an error reaching the caller.
     */
    public void init(Context context) {
        this.mContext = context;

        appPackageName = context.getPackageName();

        // For example, the package "com.example.game" gives the tag "sdk_com.example.game".
        sdk_tag = "sdk_" + appPackageName;

        if (TeaAgentEnable) {
            Logger.e("TeaAgent init------TeaAgent_AppName = " + TeaAgent_AppName + "\n" +
                    "TeaAgent_Aid = " + TeaAgent_Aid);
        }
    }

    /**
     * The numeric uid is sent as a string, so uid 42 becomes the extra "42".
     */
    public void setStatisticsLogin(int uid,String username) {
        if (TeaAgentEnable) {
            Logger.e("TeaAgent Login------" + sdk_tag);
            Intent intent = new Intent();
            intent.putExtra("action","login");
            intent.putExtra("sdk_account_id",String.valueOf(uid));
            intent.putExtra("sdk_username",username);
            postEventToApp(intent);
        }
    }

    public void setStatisticsRegister(int uid,String username) {
        if (TeaAgentEnable) {
            Logger.e("TeaAgent Register------" + sdk_tag);
            Intent intent = new Intent();
            intent.putExtra("action","register");
            intent.putExtra("sdk_account_id",String.valueOf(uid));
            intent.putExtra("sdk_username",username);
            postEventToApp(intent);
        }
    }

    /**
     * amount is passed through as the caller's string. limit_amount is read from SDKModel at call
     * time and added as an int extra.
     */
    public void setStatisticsPurchase(String pay_way, String out_trade_no, String amount) {
        if (TeaAgentEnable) {
            Logger.e("TeaAgent Purchase------" + "pay_way = " + pay_way);
            Intent intent = new Intent();
            intent.putExtra("action","purchase");
            intent.putExtra("pay_way",pay_way);
            intent.putExtra("purchase_order_id",out_trade_no);
            intent.putExtra("purchase_order_amount",amount);
            int limit_amount = SDKModel.getInstance().getToutiaoLimitAmount();
            intent.putExtra("limit_amount",limit_amount);
            postEventToApp(intent);
        }
        // When UmengEnable is set, pay_way must be non-null, because equalsIgnoreCase is called on
        // it outside the try block.
        if (UmengEnable) {
            if(pay_way.equalsIgnoreCase("alipay")){

            } else if(pay_way.equalsIgnoreCase("wechat")){

            }
            try {
                Logger.e("UMeng Purchase------" + "pay_way = " + pay_way);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other events, this one sets no "action" extra. It carries only json_data plus the
     * extras that postEventToApp adds.
     */
    public void setStatisticsJsonString(String jsonString) {
        if (TeaAgentEnable) {
            Logger.e("TeaAgent Json------" + sdk_tag);
            Logger.e("TeaAgent Json------" + "json_data = " + jsonString);
            Intent intent = new Intent();
            intent.putExtra("json_data",jsonString);
            postEventToApp(intent);
        }
    }

    /**
     * This method uses the same extras as setStatisticsPurchase but with action
     * "search_h5_payback", and it has no UmengEnable branch.
     */
    public void setSearchH5Payback(String pay_way, String out_trade_no, String amount) {
        if (TeaAgentEnable) {
            Logger.e("TeaAgent Purchase------" + "pay_way = " + pay_way);
            Intent intent = new Intent();
            intent.putExtra("action","search_h5_payback");
            intent.putExtra("pay_way",pay_way);
            intent.putExtra("purchase_order_id",out_trade_no);
            intent.putExtra("purchase_order_amount",amount);
            int limit_amount = SDKModel.getInstance().getToutiaoLimitAmount();
            intent.putExtra("limit_amount",limit_amount);
            postEventToApp(intent);
        }

    }

    public void setStatisticsOnResume(Context appContext) {
    }

    public void setStatisticsOnPause(Context appContext) {
    }

    //检测所有主程序包名，通过Intent 传输到主程序
    public void postEventToApp(Intent intent) {
        try {

            // If the list is null, the method falls back to one hard-coded package. An empty list
            // means no activity is started. If getSDKInfo returns null, the exception is caught
            // below and the event is dropped.
            List<String> appPackageNameList = SDKModel.getInstance().getSDKInfo().getApp_channel_package_list();

            if (null == appPackageNameList) {
                appPackageNameList = new ArrayList<>();
                appPackageNameList.add("com.tsdongyouxi.tsgame");
            }

            // Packages are tried in list order, and the method returns after the first installed
            // one. A failure to start that activity is caught below, and later packages are not
            // tried.
            for (String app_pkg : appPackageNameList) {
                boolean isAppInstalled = checkApkExist(mContext, app_pkg);
                if (isAppInstalled) {
                    // The action, sdk_tag and sdk_tgid are written into the caller's Intent only
                    // once a target is found, just before it is sent.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("sdk_tag", sdk_tag);
                    intent.putExtra("sdk_tgid", SdkUtils.getTgidFromApk(mContext));
                    Logger.e("打开AppActivity");

                    startAppActivity(intent, app_pkg);
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null context or a missing target activity, is printed and
            // swallowed. The event method that called postEventToApp gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * This builds an explicit component: the fixed activity class name inside the chosen package.
     */
    private void startAppActivity(Intent intent, String packageName) {
        String cls = "com.quavizo.app.core.view.ReportTouTiaoDataActivity";
        ComponentName comp = new ComponentName(packageName, cls);
        intent.setComponent(comp);
        mContext.startActivity(intent);
    }

    private void startAppService(Intent intent, String packageName) {
        String service = "com.quavizo.app.report.service.ReportDataService";
        ComponentName comp = new ComponentName(packageName, service);
        intent.setComponent(comp);
        mContext.startService(intent);
    }




    /**
     * 判断某个APK是否安装
     *
     * @param appPackageName -- APK 包名
     */
    private static boolean checkApkExist(Context context, String appPackageName) {
        // A null or empty package name returns false without querying PackageManager.
        if (TextUtils.isEmpty(appPackageName)) return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package. The
            // GET_UNINSTALLED_PACKAGES flag also matches apps that were uninstalled but kept their
            // data.
            context.getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断某个APP进程是否存在
     *
     * @param appPackageName -- APK 包名
     */
    private static boolean checkAppIsOpen(Context context, String appPackageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo ra : run) {
            if (ra.processName.equals("system") || ra.processName.equals("com.android.phone")) {
                continue;
            }
            if (appPackageName.equals(ra.processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * cloud, uid, token and bouy are only stored and returned through these accessors. None of the
     * event-forwarding methods read them.
     */
    public int getCloud() {
        return cloud;
    }

    public void setCloud(int cloud) {
        this.cloud = cloud;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getBouy() {
        return bouy;
    }

    public void setBouy(int bouy) {
        this.bouy = bouy;
    }
}
