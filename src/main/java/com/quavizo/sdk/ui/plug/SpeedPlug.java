package com.quavizo.sdk.ui.plug;

import _sg.state.SpeedFlags;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.gamehelper.Jni;
import com.quavizo.sdk.utils.logger.Logger;

public class SpeedPlug implements GameSpeederSdk.TokenCheckFailedCallback {
    private static final String TAG = "SpeedPlug";
    private static SpeedPlug instance;        // 最近创建的实例
    private static String token="";           // SDK加速token
    public static boolean CAN_SPEED=false;      // 是否可以加速
    public static boolean OFFLINE;            // 是否离线模式
    public static int SPEED_TYPE = 1; // 当前设置的加速模式
    public static boolean SPEED_ON;  // 加速开关状态
    public static boolean SHOW_SPEED;   // 是否显示加速

    private Activity mContext;      // 上下文

    // 构造函数
    private SpeedPlug(Activity mContext) {
        Log.e(TAG, "constructor");
        this.mContext = mContext;
    }

    // 判断 CPU 架构是否支持
    public static boolean isAbiSupported() {
        String abi = Build.SUPPORTED_ABIS[0];
        Log.e(TAG, "token isX86AbiSupported: " + abi);
        if (!abi.contains("armeabi-v7a") && !abi.contains("arm64-v8a")) {
            // 只允许 armeabi-v7a 和 arm64-v8a CPU
            SHOW_SPEED = false;  // 不显示加速
            return false;
        }
        return true;
    }
    // 创建并保存 SpeedPlug 实例
    public static SpeedPlug getInstance(Activity mContext) {
        return instance = new SpeedPlug(mContext);
    }

    public String getToken() {
        return token;
    }
    // 设置 token,判断是否支持加速
    public void setToken(String token) {
        SpeedPlug.token = token;
        if (!isAbiSupported()) {
            CAN_SPEED = false;
            SHOW_SPEED = false;
            Toast.makeText(mContext, "该设备不支持加速球", Toast.LENGTH_SHORT).show();
            return;
        }

        GameSpeederSdk.enableLog();
        GameSpeederSdk.auth(mContext, token, (valid, error) -> {
            if (valid) {
                CAN_SPEED = true;
                GameSpeederSdk.setGlobalTokenCheckFailedCallback(this);
            } else {
                CAN_SPEED = false;
                Jni.getInstance().init(mContext);
                OFFLINE = Jni.getInstance().startHook(mContext);
                Logger.e("sg Jni.getInstance().startHook(t):" + OFFLINE);
                SpeedFlags.value = "sss";
            }
            Log.e(TAG, "token 鉴权结果: " + valid + ", 失败原因: " + error);
        });
    }

    // token 校验失败回调
    @Override
    public void onFailed(String tokenStatus) {
        CAN_SPEED = false;
        Log.e(TAG, "失败原因: " + tokenStatus);
        Toast.makeText(mContext, "加速失败code:001", Toast.LENGTH_SHORT).show();
    }

}
