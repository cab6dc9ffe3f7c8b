/*
 * Persists the server order number and amount of the latest WeChat payment so they can be read
 * back later. All three methods open the same named store through SPUtils. Each save overwrites
 * the previous pair, so only one order is kept at a time.
 */
package com.quavizo.sdk.pay.wechat;

import android.content.Context;

import com.quavizo.sdk.utils.SPUtils;

public class WechatPayHelper {

    private static final String SP_WX_PAY = "sp_wx_pay_info";
    private static final String SP_WX_PAY_OUT_TRADE_NO = "sp_wx_pay_info_out_trade_no";
    private static final String SP_WX_PAY_AMOUNT = "sp_wx_pay_info_amount";


    /**
     * 保存当前服务器订单号及充值金额
     */
    public static void safePayInfo(Context context, String out_trade_no, String amount) {
        // Both values go under fixed keys, so a second order replaces the first rather than adding
        // to it.
        SPUtils spUtils = new SPUtils(context, SP_WX_PAY);
        spUtils.putString(SP_WX_PAY_OUT_TRADE_NO, out_trade_no);
        spUtils.putString(SP_WX_PAY_AMOUNT, amount);
    }

    /**
     * 获取上次保存的服务器订单号
     */
    public static String getLastWxPayOutTradeNo(Context context) {
        SPUtils spUtils = new SPUtils(context, SP_WX_PAY);
        return spUtils.getString(SP_WX_PAY_OUT_TRADE_NO);
    }

    /**
     * 获取上次支付金额信息
     */
    public static String getLastWxPayAmount(Context context) {
        SPUtils spUtils = new SPUtils(context, SP_WX_PAY);
        return spUtils.getString(SP_WX_PAY_AMOUNT);
    }
}
