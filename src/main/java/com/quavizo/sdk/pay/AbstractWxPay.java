package com.quavizo.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.quavizo.sdk.utils.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * WeChat pay through a pay plug-in app: starts the plug-in when it is installed, otherwise offers
 * to install it from the APK that the assets hold.
 */
public abstract class AbstractWxPay {
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_WX_URL = "wxUrl";

    protected Activity mContext;

    protected AbstractWxPay(Activity context) {
        this.mContext = context;
    }

    /**
     * The plug-in APK's file name in the assets.
     */
    protected abstract String getPlugInFileName();

    public void Start(String plugInPackageName, String plugInClassName, String order, String price, String wxUrl) {
        // Without the plug-in no pay starts; the dialog only offers the install and reports no
        // result.
        if (!isInstalled(plugInPackageName)) {
            new AlertDialog.Builder(mContext)
                    .setMessage("微信支付需要安装安全支付插件，是否安装？")
                    .setPositiveButton("安装", (dialog, which) -> installPlugIn())
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        Intent intent = new Intent();
        // An explicit component, so only the named class in the plug-in package is started.
        intent.setComponent(new ComponentName(plugInPackageName, plugInClassName));
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_WX_URL, wxUrl);
        mContext.startActivity(intent);
    }

    /**
     * Flag 0 asks for basic package info; only whether the package exists matters.
     */
    private boolean isInstalled(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the plug-in APK out of the assets and hands it to the package installer.
     */
    private void installPlugIn() {
        File apk = new File(mContext.getExternalCacheDir(), getPlugInFileName());
        try (InputStream in = mContext.getAssets().open(getPlugInFileName());
             OutputStream out = new FileOutputStream(apk)) {
            // Copied in 8 KB chunks; read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.e("installPlugIn", e);
            Toast.makeText(mContext, "支付插件缺失，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type hands the copy to the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
