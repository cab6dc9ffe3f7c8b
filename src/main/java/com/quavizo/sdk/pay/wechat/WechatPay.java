/*
 * Holds the WeChat payment parameters returned by the server, filled from a JSONObject by prase
 * and read back through getters. Every value is stored as received, with no parsing or checking.
 */
package com.quavizo.sdk.pay.wechat;

import org.json.JSONObject;

public class WechatPay {


    /**
     * total_fee and amount are read from separate JSON keys and are kept apart, both as strings.
     */
    private String total_fee;
    private String merchantId;
    private String out_trade_no;
    private String amount;
    private String sign;
    private String sub_mch_notify_url;
    private String nonce_str;
    private String wx_url;
    private String body;
    private String wx_plug_url;
    private String wx_plug_name;
    private String wx_plug_icon;

    /**
     * A null object gives an instance with all strings null and a version code of 0. Otherwise a
     * missing key gives the empty string from optString, or 0 from optInt.
     */
    public static WechatPay prase(JSONObject jsonObject) {
        WechatPay wechatPay = new WechatPay();
        if (jsonObject == null) {
            return wechatPay;
        }

        wechatPay.setBody(jsonObject.optString("body"));
        wechatPay.setMerchantId(jsonObject.optString("merchantId"));
        wechatPay.setNonce_str(jsonObject.optString("nonce_str"));
        wechatPay.setOut_trade_no(jsonObject.optString("out_trade_no"));
        wechatPay.setTotal_fee(jsonObject.optString("total_fee"));
        wechatPay.setSign(jsonObject.optString("sign"));
        wechatPay.setSub_mch_notify_url(jsonObject.optString("sub_mch_notify_url"));
        wechatPay.setWx_url(jsonObject.optString("wx_url"));
        // The JSON keys package, classname and versionCode do not match the field names: they fill
        // the plugin package name, class name and version code.
        wechatPay.setWxPlugInPackageName(jsonObject.optString("package"));
        wechatPay.setWxPlugInClassName(jsonObject.optString("classname"));
        // The version code is the only numeric field; a non-numeric value also gives 0.
        wechatPay.setWxPlugInVersionCode(jsonObject.optInt("versionCode"));
        wechatPay.setWx_plug_url(jsonObject.optString("wx_plug_url"));
        wechatPay.setWx_plug_name(jsonObject.optString("wx_plug_name"));
        wechatPay.setWx_plug_icon(jsonObject.optString("wx_plug_icon"));
        wechatPay.setAmount(jsonObject.optString("amount"));
        return wechatPay;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSub_mch_notify_url() {
        return sub_mch_notify_url;
    }

    public void setSub_mch_notify_url(String sub_mch_notify_url) {
        this.sub_mch_notify_url = sub_mch_notify_url;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }

    /**
     * The plugin package name that startPay-style callers pass on, next to the class name below.
     */
    private String wxPlugInPackageName;
    public String getWxPlugInPackageName() {
        return wxPlugInPackageName;
    }
    public void setWxPlugInPackageName(String packageName) {
        this.wxPlugInPackageName=packageName;
    }

    private String wxPlugInClassName;
    public String getWxPlugInClassName() {
        return wxPlugInClassName;
    }
    public void setWxPlugInClassName(String className) {
        this.wxPlugInClassName=className;
    }

    /**
     * An int, unlike the other fields, because it is read with optInt.
     */
    private int wxPlugInVersionCode;
    public int getWxPlugInVersionCode() {
        return wxPlugInVersionCode;
    }
    public void setWxPlugInVersionCode(int versionCode) {
        this.wxPlugInVersionCode=versionCode;
    }

    public String getWx_plug_url() {
        return wx_plug_url;
    }

    public void setWx_plug_url(String wx_plug_url) {
        this.wx_plug_url = wx_plug_url;
    }

    public String getWx_plug_name() {
        return wx_plug_name;
    }

    public void setWx_plug_name(String wx_plug_name) {
        this.wx_plug_name = wx_plug_name;
    }

    public String getWx_plug_icon() {
        return wx_plug_icon;
    }

    public void setWx_plug_icon(String wx_plug_icon) {
        this.wx_plug_icon = wx_plug_icon;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Lists only some fields: amount, the plugin class name, the version code, wx_plug_url,
     * wx_plug_name and wx_plug_icon are left out.
     */
    @Override
    public String toString() {
        return "WechatPay{" +
                "body='" + body + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", sign='" + sign + '\'' +
                ", sub_mch_notify_url='" + sub_mch_notify_url + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", wx_url='" + wx_url + '\'' +
                ", wxPlugInPackageName='" + wxPlugInPackageName + '\'' +
                '}';
    }


}
