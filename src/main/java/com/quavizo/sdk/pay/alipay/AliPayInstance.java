/*
 * Runs an Alipay payment on a background thread and reports the outcome through an Android
 * Handler. pay and payV2 differ only in which PayTask call they make and which message code they
 * set. Both wrap the status with the order number and amount in an AlipayInfoVo and send it to the
 * Handler the caller passes. The built-in handler shows a toast for the status and records
 * purchase statistics only on success.
 */
package com.quavizo.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quavizo.sdk.SdkStatisticsAgency;
import com.quavizo.sdk.utils.logger.Logger;

import java.util.Map;

public class AliPayInstance {


    public static final int SDK_PAY_FLAG_V1 = 1;
    public static final int SDK_PAY_FLAG_V2 = 2;
    public static final int SDK_CHECK_FLAG = 2;

    private static AliPayInstance instance;

    /**
     * Used for PayTask and the toasts; it is the Activity from whichever getInstance call created
     * the singleton, and later arguments are ignored.
     */
    private Activity mContext;


    private AliPayInstance(Activity mContext) {
        this.mContext = mContext;
    }

    public static AliPayInstance getInstance(Activity mContext) {
        if (instance == null) {
            synchronized (AliPayInstance.class) {
                instance = new AliPayInstance(mContext);
            }
        }
        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this AliPayInstance, and its toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG_V1:
                // Both codes carry an AlipayInfoVo, so one branch serves pay and payV2 alike.
                case SDK_PAY_FLAG_V2: {

                    AlipayInfoVo infoVo = (AlipayInfoVo) msg.obj;
                    String resultStatus = infoVo.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        try {
                            // A statistics failure is caught and printed, so it cannot break
                            // message handling after the success toast.
                            SdkStatisticsAgency.getInstance().setStatisticsPurchase("alipay", infoVo.out_trade_no, infoVo.amount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 支付宝支付业务
     *
     * @param payParams 服务器返回的支付参数字符串
     * @param mHandler  处理的Handler
     */
    public void pay(final String payParams, final String out_trade_no, final String amount, final Handler mHandler) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Created inside the new thread, so the blocking pay call never runs on the
                // caller's thread.
                PayTask alipay = new PayTask(mContext);
                Logger.e("pay()\npayInfo:"+payParams+"\nversion="+alipay.getVersion());
                String result = alipay.pay(payParams, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V1;

                // The raw result string is wrapped in Result, and only its resultStatus is passed
                // on.
                Result res = new Result(result);
                String resultStatus = res.resultStatus;
                AlipayInfoVo alipayInfoVo = new AlipayInfoVo(resultStatus, out_trade_no, amount);

                msg.obj = alipayInfoVo;
                // The message goes to the Handler parameter, which shadows this class's mHandler
                // field, so the caller decides which handler reacts.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付业务
     *
     * @param payParams 服务器返回的支付参数字符串
     * @param mHandler  处理的Handler
     */
    public void payV2(final String payParams, final String out_trade_no, final String amount, final Handler mHandler) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(mContext);

                Logger.e("payV2()\npayInfo:"+payParams+"\nversion="+alipay.getVersion());

                // payV2 returns a map rather than a string; Result is built from that map in the
                // same way.
                Map<String, String> result = alipay.payV2(payParams, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_V2;

                Result res = new Result(result);
                String resultStatus = res.resultStatus;
                AlipayInfoVo alipayInfoVo = new AlipayInfoVo(resultStatus, out_trade_no, amount);

                msg.obj = alipayInfoVo;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bundles the status with the order number and amount, so the handler can report the purchase
     * without any other state.
     */
    public static class AlipayInfoVo {
        public String resultStatus;
        public String out_trade_no;
        public String amount;

        public AlipayInfoVo(String resultStatus, String out_trade_no, String amount) {
            this.resultStatus = resultStatus;
            this.out_trade_no = out_trade_no;
            this.amount = amount;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public void setResultStatus(String resultStatus) {
            this.resultStatus = resultStatus;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
