/*
 * Holds the Alipay order fields returned by the server: the pay string, order number, amount and
 * version, all kept as strings.
 */
package com.quavizo.sdk.pay.alipay;

import org.json.JSONObject;

public class AliPayBean {

    private String version;
    private String pay_str;
    private String out_trade_no;
    private String amount;

    /**
     * A null object gives an instance with every field null. Otherwise each of the four keys maps
     * to the field of the same name, and a missing key gives the empty string from optString.
     */
    public static AliPayBean parse(JSONObject jsonObject) {
        AliPayBean aliPayBean = new AliPayBean();
        if (jsonObject == null) {
            return aliPayBean;
        }

        aliPayBean.setOut_trade_no(jsonObject.optString("out_trade_no"));
        aliPayBean.setAmount(jsonObject.optString("amount"));
        aliPayBean.setPay_str(jsonObject.optString("pay_str"));
        aliPayBean.setVersion(jsonObject.optString("version"));

        return aliPayBean;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPay_str() {
        return pay_str;
    }

    public void setPay_str(String pay_str) {
        this.pay_str = pay_str;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
