package com.quavizo.sdk.ui.speed;

import _sg.state.SpeedFlags;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.gamehelper.Jni;
import com.quavizo.sdk.utils.logger.Logger;

public class SpeedPlugLegacy implements GameSpeederSdk.TokenCheckFailedCallback {
    // 静态成员变量
    private static SpeedPlugLegacy instance;       // 最近创建的实例
    public static boolean canSpeed = false;      // 默认不能加速
    public static boolean offline = false;       // 默认不是离线模式
    public static boolean speedOn = false;       // 加速开关状态
    public static int speedType = 1; // 当前设置的加速模式
    public static boolean showSpeed = false;     // 是否显示加速

    // 成员变量
    private Activity context;    // 上下文

    // 私有构造函数
    private SpeedPlugLegacy(Activity context) {
        Log.e("SpeedPlug", "constructor");
        this.context = context;
    }


    // 判断 CPU 架构是否支持
    public static boolean isAbiSupported() {
        String abi = Build.SUPPORTED_ABIS[0];
        Log.e("SpeedPlug", "token isX86AbiSupported: " + abi);
        if (!abi.contains("armeabi-v7a") && !abi.contains("arm64-v8a")) {
            // 只允许 armeabi-v7a 和 arm64-v8a CPU
            showSpeed = false;  // 不显示加速
            return false;
        }
        return true;
    }

    // token 校验失败回调
    @Override
    public void onFailed(String tokenStatus) {
        canSpeed = false;
        Log.e("SpeedPlug", "失败原因: " + tokenStatus);
        Toast.makeText(context, "加速失败code:001", Toast.LENGTH_SHORT).show();
    }

    // 创建并保存 SpeedPlugLegacy 实例
    public static SpeedPlugLegacy getInstance(Activity activity) {
        return instance = new SpeedPlugLegacy(activity);
    }

    // 使用 token 鉴权,判断是否支持加速
    public void setToken(String token) {
        if (!isAbiSupported()) {
            canSpeed = false;
            showSpeed = false;
            Toast.makeText(context, "该设备不支持加速球", Toast.LENGTH_SHORT).show();
            return;
        }

        GameSpeederSdk.enableLog();
        GameSpeederSdk.auth(context, token, (valid, error) -> {
            if (valid) {
                canSpeed = true;
                GameSpeederSdk.setGlobalTokenCheckFailedCallback(this);
            } else {
                canSpeed = false;
                Jni.getInstance().init(context);
                offline = Jni.getInstance().startHook(context);
                Logger.e("sg Jni.getInstance().startHook(t):" + offline);
                SpeedFlags.value = "sss";
            }
            Log.e("SpeedPlug", "token 鉴权结果: " + valid + ", 失败原因: " + error);
        });
    }
}
