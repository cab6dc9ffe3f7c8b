package com.quavizo.sdk.model;

/**
 * Process-wide holder of the SDK's init reply and the keys its requests are signed and encrypted
 * with.
 */
public class SDKModel {
    /**
     * Created eagerly, so getInstance needs no locking; the fields themselves are not
     * synchronized.
     */
    private static final SDKModel instance = new SDKModel();

    private SDKInfoBean sdkInfo;
    private ZqUserInfoBean userInfo;
    /**
     * TsGameSDKApi.init sets this together with sdkInfo when the init reply has code 0 and data.
     */
    private boolean init;
    private boolean isShowFloat;
    /**
     * desKey and signKey are plain holders; nothing here derives or checks them.
     */
    private String desKey;
    private String signKey;

    private SDKModel() {
    }

    public static SDKModel getInstance() {
        return instance;
    }

    public SDKInfoBean getSDKInfo() {
        return sdkInfo;
    }

    public void setSDKInfo(SDKInfoBean sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    /**
     * The logged-in player; null before login and after the session ends.
     */
    public ZqUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ZqUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isIsShowFloat() {
        return isShowFloat;
    }

    public void setIsShowFloat(boolean isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    /**
     * The TouTiao plug's report amount limit; 0 without init info or an enabled plug.
     */
    public int getToutiaoLimitAmount() {
        if (sdkInfo == null || sdkInfo.getTouTiaoPlug() == null) {
            return 0;
        }
        return sdkInfo.getTouTiaoPlug().getToutiao_report_amount_limit();
    }

    public String getDesKey() {
        return desKey;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
