package com.quavizo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quavizo.sdk.pay.wechat.WeChatMethod_zqhy;
import com.quavizo.sdk.pay.wechat.WechatPay;
import com.quavizo.sdk.pay.wechat.WechatPayHelper;
import com.quavizo.sdk.pay.wechat.ZqhyWXpay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, so installed packages, toasts, dialogs and started activities can be set
 * and read without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    private static final String PLUG_IN_CLASS = "com.quavizo.safepay.PayActivity";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A package counts as installed only once the shadow package manager holds it; neither
        // WeChat nor the plug-in is present when a test starts.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void startPay() {
        WeChatMethod_zqhy.getMethod().startPay(activity, ZqhyWXpay.pakeageName, PLUG_IN_CLASS, "T9", "6.00", "weixin://pay/T9");
        // Idling the main looper runs whatever startPay posted, so the asserts can see toasts,
        // dialogs and started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withWeChatAndThePlugInThePlugInIsStartedWithTheOrder() {
        install("com.tencent.mm");
        install(ZqhyWXpay.pakeageName);

        startPay();

        // Pops the next started intent; null means nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZqhyWXpay.pakeageName, started.getComponent().getPackageName());
        assertEquals(PLUG_IN_CLASS, started.getComponent().getClassName());
        assertEquals("T9", started.getStringExtra(AbstractWxPay.EXTRA_ORDER));
        assertEquals("6.00", started.getStringExtra(AbstractWxPay.EXTRA_PRICE));
        assertEquals("weixin://pay/T9", started.getStringExtra(AbstractWxPay.EXTRA_WX_URL));
    }

    @Test
    public void withoutWeChatItSaysSoAndGoesNoFurther() {
        // With nothing installed, the WeChat check fails first, so no plug-in offer may appear.
        startPay();

        assertEquals("您还未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutThePlugInItsInstallIsOfferedAndTheMissingAssetReported() {
        install("com.tencent.mm");

        startPay();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted too, so the looper is idled again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付插件缺失，请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderIsParsedAndTheLastOneKept() throws Exception {
        // versionCode is a JSON number and comes back as an int.
        WechatPay pay = WechatPay.prase(new JSONObject("{\"body\":\"gems\",\"merchantId\":\"m1\",\"nonce_str\":\"n1\","
                + "\"out_trade_no\":\"T9\",\"total_fee\":\"600\",\"sign\":\"s1\",\"sub_mch_notify_url\":\"http://n\","
                + "\"wx_url\":\"weixin://pay/T9\",\"package\":\"com.quavizo.safepay\",\"classname\":\"" + PLUG_IN_CLASS + "\","
                + "\"versionCode\":3,\"wx_plug_url\":\"http://p\",\"wx_plug_name\":\"pay\",\"wx_plug_icon\":\"http://i\",\"amount\":\"6.00\"}"));
        assertEquals("gems|m1|n1|T9|600|s1|http://n|weixin://pay/T9|com.quavizo.safepay|" + PLUG_IN_CLASS + "|3|http://p|pay|http://i|6.00",
                String.join("|", pay.getBody(), pay.getMerchantId(), pay.getNonce_str(), pay.getOut_trade_no(), pay.getTotal_fee(),
                        pay.getSign(), pay.getSub_mch_notify_url(), pay.getWx_url(), pay.getWxPlugInPackageName(),
                        pay.getWxPlugInClassName(), String.valueOf(pay.getWxPlugInVersionCode()), pay.getWx_plug_url(),
                        pay.getWx_plug_name(), pay.getWx_plug_icon(), pay.getAmount()));

        WechatPayHelper.safePayInfo(activity, "T1", "1.00");
        // The second save overwrites the first; only the last order and amount are kept.
        WechatPayHelper.safePayInfo(activity, pay.getOut_trade_no(), pay.getAmount());
        assertEquals("T9", WechatPayHelper.getLastWxPayOutTradeNo(activity));
        assertEquals("6.00", WechatPayHelper.getLastWxPayAmount(activity));
    }
}
