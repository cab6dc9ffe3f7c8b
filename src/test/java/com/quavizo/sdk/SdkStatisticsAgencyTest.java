package com.quavizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.config.TeaAgentManager;

import com.quavizo.sdk.model.SDKInfoBean;
import com.quavizo.sdk.model.SDKModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Checks that statistics events are sent as explicit intents to a report activity in another
 * installed package.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStatisticsAgencyTest {
    /**
     * Class in the target package that every report intent names.
     */
    private static final String REPORT_ACTIVITY = "com.quavizo.app.core.view.ReportTouTiaoDataActivity";

    private Activity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared by reflection so that configuration from an earlier test
        // does not leak; the field names must match the classes.
        resetSingleton(SdkStatisticsAgency.class, "ourInstance");
        resetSingleton(TeaAgentManager.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // The listed packages are tried in order. The limit of 30 comes back as the limit_amount
        // extra.
        SDKModel.getInstance().setSDKInfo(SDKInfoBean.parse(new JSONObject(
                "{\"app_channel_package_list\":[\"com.first.app\",\"com.second.app\"],"
                        + "\"toutiao_plug\":{\"toutiao_status\":1,\"toutiao_report_amount_limit\":30}}")));
    }

    private static void resetSingleton(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Every report is an ACTION_VIEW intent to REPORT_ACTIVITY in the given package, tagged "sdk_"
     * plus this app's package name.
     */
    private Intent nextReport(String packageName) {
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(packageName, intent.getComponent().getPackageName());
        assertEquals(REPORT_ACTIVITY, intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("sdk_" + activity.getPackageName(), intent.getStringExtra("sdk_tag"));
        assertEquals("", intent.getStringExtra("sdk_tgid"));
        return intent;
    }

    @Test
    public void eventsReachTheFirstInstalledListedPackage() {
        SdkStatisticsAgency agency = SdkStatisticsAgency.getInstance();
        agency.setTeaAgentConfig("game", 7);
        agency.init(activity);
        // The package is installed after init and still receives reports, so the target is looked
        // up when sending. Only the second listed package is installed, so it is the one chosen.
        install("com.second.app");

        // The integer account id arrives as the string "12".
        agency.setStatisticsLogin(12, "player");
        Intent login = nextReport("com.second.app");
        assertEquals("login", login.getStringExtra("action"));
        assertEquals("12", login.getStringExtra("sdk_account_id"));
        assertEquals("player", login.getStringExtra("sdk_username"));

        agency.setStatisticsRegister(13, "newbie");
        Intent register = nextReport("com.second.app");
        assertEquals("register", register.getStringExtra("action"));
        assertEquals("13", register.getStringExtra("sdk_account_id"));

        agency.setStatisticsPurchase("alipay", "T1", "6.00");
        Intent purchase = nextReport("com.second.app");
        assertEquals("purchase", purchase.getStringExtra("action"));
        assertEquals("alipay", purchase.getStringExtra("pay_way"));
        assertEquals("T1", purchase.getStringExtra("purchase_order_id"));
        assertEquals("6.00", purchase.getStringExtra("purchase_order_amount"));
        assertEquals(30, purchase.getIntExtra("limit_amount", -1));

        agency.setStatisticsJsonString("{\"k\":1}");
        Intent json = nextReport("com.second.app");
        assertEquals("{\"k\":1}", json.getStringExtra("json_data"));
        // A JSON report carries no action extra.
        assertFalse(json.hasExtra("action"));

        agency.setSearchH5Payback("wechat", "T2", "1.00");
        Intent payback = nextReport("com.second.app");
        assertEquals("search_h5_payback", payback.getStringExtra("action"));
        assertEquals("T2", payback.getStringExtra("purchase_order_id"));
    }

    @Test
    public void nothingIsSentUnconfiguredOrWithNoListedPackageInstalled() {
        SdkStatisticsAgency agency = SdkStatisticsAgency.getInstance();
        // Without setTeaAgentConfig, nothing is sent even when a listed package is installed.
        agency.init(activity);
        install("com.first.app");
        agency.setStatisticsLogin(1, "player");
        assertNull(shadowActivity.getNextStartedActivity());

        TeaAgentManager manager = TeaAgentManager.getInstance();
        // A manager that is set up but never initialised sends nothing either.
        manager.setup(activity);
        manager.reportJson("{}");
        assertNull(shadowActivity.getNextStartedActivity());

        agency.setTeaAgentConfig("game", 7);
        // Replaces the list with a single package that is not installed.
        SDKModel.getInstance().getSDKInfo().setApp_channel_package_list(Collections.singletonList("com.absent.app"));
        agency.setStatisticsLogin(1, "player");
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void withoutAListTheDefaultPackageGetsTheReport() throws Exception {
        // With no package list in the SDK info, reports go to the default package installed below.
        SDKModel.getInstance().setSDKInfo(SDKInfoBean.parse(new JSONObject("{}")));
        install("com.tsdongyouxi.tsgame");
        SdkStatisticsAgency agency = SdkStatisticsAgency.getInstance();
        agency.setTeaAgentConfig("game", 7);
        agency.init(activity);

        agency.setStatisticsLogin(1, "player");
        assertEquals("login", nextReport("com.tsdongyouxi.tsgame").getStringExtra("action"));
    }

    @Test
    public void teaAgentManagerReportsPurchaseAndJson() {
        install("com.first.app");
        TeaAgentManager manager = TeaAgentManager.getInstance();
        // The manager, initialised with the same config, reports through the same intent.
        manager.init("game", 7);
        manager.setup(activity);

        manager.reportPurchase("wechat", "T3", "3.00");
        Intent purchase = nextReport("com.first.app");
        assertEquals("purchase", purchase.getStringExtra("action"));
        assertEquals("wechat", purchase.getStringExtra("pay_way"));
        assertEquals("T3", purchase.getStringExtra("purchase_order_id"));
        assertEquals("3.00", purchase.getStringExtra("purchase_order_amount"));
        assertEquals(30, purchase.getIntExtra("limit_amount", -1));

        manager.reportJson("{\"level\":2}");
        assertEquals("{\"level\":2}", nextReport("com.first.app").getStringExtra("json_data"));
    }
}
