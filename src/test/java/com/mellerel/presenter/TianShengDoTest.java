package com.mellerel.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.lzy.okhttputils.callback.StringCallback;
import com.quavizo.sdk.Constant;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.net.OkHttpHelper;
import com.quavizo.sdk.ui.FloatingMagnetView;
import com.quavizo.server.SdkApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * Drives TianShengDo against a local SdkApiServer. The server and the manifest meta data share the
 * same DES and sign keys.
 */
@RunWith(RobolectricTestRunner.class)
public class TianShengDoTest {
    /**
     * These keys must match the TS_DES_KEY and TS_SIGN_KEY written by setMeta, or init is refused.
     */
    private final SdkApiServer server = new SdkApiServer("des-key-1", "sign-key-1");
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private TianShengDo adapter;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Every request of the SDK goes to the local server.
        Constant.HTTPURL = server.getBaseUrl();
        // SDKModel is a singleton kept across tests. Clearing its init flag and user keeps one
        // test's login from leaking into the next.
        SDKModel.getInstance().setInit(false);
        SDKModel.getInstance().setUserInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setMeta("sign-key-1");
        adapter = new TianShengDo(activity);
        // Records the name of each event the adapter reports. Tests wait on these names and count
        // them.
        adapter.setGame((what, data) -> results.add(what));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setMeta(String signKey) {
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("TS_APP_ID", "app1");
        app.metaData.putString("TS_APP_KEY", "appkey1");
        app.metaData.putString("TS_PF", "android");
        app.metaData.putString("TS_DES_KEY", "des-key-1");
        app.metaData.putString("TS_SIGN_KEY", signKey);
    }

    /**
     * Polls for up to 10 s. Each pass idles the main looper so that replies posted from network
     * threads are handled. If the condition never holds, the assertion fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * After the init flag is set, the looper is idled once more so that tasks posted with it also
     * run.
     */
    private void init() throws InterruptedException {
        adapter.activity_creat(activity, null);
        await(() -> SDKModel.getInstance().isInit());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the views depth first, so found keeps layout order.
     */
    private static void findEditTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEditTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Opens the login dialog, types into it as a player would and presses its login button.
     */
    private AlertDialog enterLogin(String account, String password) {
        adapter.login();
        shadowOf(Looper.getMainLooper()).idle();
        return fill(ShadowAlertDialog.getLatestAlertDialog(), account, password);
    }

    /**
     * Assumes the dialog has at least two EditTexts: the first is the account, the second the
     * password.
     */
    private static AlertDialog fill(AlertDialog dialog, String account, String password) {
        List<EditText> fields = new ArrayList<>();
        findEditTexts(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private void loggedIn() throws InterruptedException {
        init();
        enterLogin("player1", "secret");
        await(() -> results.contains("login"));
    }

    /**
     * Searches from the end, so the most recent request to the path is returned. If there is none,
     * it throws.
     */
    private SdkApiServer.Request lastRequest(String path) {
        List<SdkApiServer.Request> requests = server.getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void initTakesTheConfigFromTheServer() throws Exception {
        init();

        // The float flag and game id "12" come from the server's init reply.
        assertTrue(SDKModel.getInstance().isIsShowFloat());
        assertEquals("12", SDKModel.getInstance().getSDKInfo().getGameid());
        assertEquals("app1", lastRequest(Constant.INIT).fields.get("appid"));
        assertEquals("android", lastRequest(Constant.INIT).fields.get("pf"));
    }

    @Test
    public void initRefusedLeavesTheSdkUninitialised() throws Exception {
        // A sign key the server does not share makes it refuse init.
        setMeta("wrong-sign-key");
        adapter.activity_creat(activity, null);
        await(() -> "初始化SDK失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(SDKModel.getInstance().isInit());
    }

    @Test
    public void loginThroughTheDialogAndReLoginWhenTheSessionEnds() throws Exception {
        // A 5 s heartbeat lets idleFor(5 s) below fire exactly one beat.
        server.setHeartbeatSeconds(5);
        loggedIn();
        assertEquals("player1", SDKModel.getInstance().getUserInfo().getUsername());
        assertEquals("secret", lastRequest("index.php/msdk/login").fields.get("password"));

        // A login to the same account from another device ends this session; its next heartbeat
        // reports that, and the player is asked to log in again.
        Map<String, String> elsewhere = new TreeMap<>(Map.of("username", "player1", "password", "secret", "gameid", "12"));
        // Counting first lets the wait below see that the second login reached the server.
        int before = server.getRequests().size();
        OkHttpHelper.getInstance().post("index.php/msdk/login", elsewhere, new StringCallback() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        await(() -> server.getRequests().size() > before);
        // Cleared so that the dialog checked at the end can only be the re-login dialog.
        ShadowAlertDialog.reset();
        // Moves the looper clock one interval ahead so that the scheduled beat is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("index.php/msdk/heartbeat")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Ending the session clears the stored user.
        assertNull(SDKModel.getInstance().getUserInfo());
    }

    @Test
    public void loginRefusedOrEmptyKeepsTheDialogForAnotherTry() throws Exception {
        loggedIn();
        // Kept to show that the empty-password attempt sends no request.
        int requests = server.getRequests().size();

        AlertDialog dialog = enterLogin("player1", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(requests, server.getRequests().size());

        fill(dialog, "player1", "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Only the first login is recorded; the refused attempt adds no event.
        assertEquals(1, results.size());

        fill(dialog, "player1", "secret");
        // The correct retry adds the second event and closes the dialog.
        await(() -> results.size() == 2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedHeartbeatRequestKeepsTheSession() throws Exception {
        server.setHeartbeatSeconds(5);
        loggedIn();
        ShadowAlertDialog.reset();

        // With the server down, the beat fails at the network level instead of reporting a lost
        // session.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The failed beat queues the next one.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() != Duration.ZERO);
        assertEquals("player1", SDKModel.getInstance().getUserInfo().getUsername());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the server is back, the queued beat reaches it.
        server.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("index.php/msdk/heartbeat")));
    }

    @Test
    public void gameInfoReportsRolesAndLevels() throws Exception {
        loggedIn();
        GameInfor infor = new GameInfor();
        infor.service_id = "3";
        infor.service_name = "S3";
        infor.role_id = "r1";
        infor.role_name = "Hero";
        infor.role_level = "1";
        // A createrole report goes to CREATEROLE; a levelup report goes to REFRESHGAMEDATA with op
        // "2".
        infor.role_type = "createrole";

        adapter.game_info(infor);
        await(() -> server.getRequests().stream().anyMatch(r -> r.path.equals(Constant.CREATEROLE)));
        assertEquals("Hero", lastRequest(Constant.CREATEROLE).fields.get("role_name"));
        assertEquals("3", lastRequest(Constant.CREATEROLE).fields.get("serverid"));

        infor.role_level = "2";
        infor.role_type = "levelup";
        adapter.game_info(infor);
        await(() -> server.getRequests().stream().anyMatch(r -> r.path.equals(Constant.REFRESHGAMEDATA)));
        assertEquals("2", lastRequest(Constant.REFRESHGAMEDATA).fields.get("op"));
        assertEquals("2", lastRequest(Constant.REFRESHGAMEDATA).fields.get("game_level"));
    }

    @Test
    public void payByAlipayEndsUnpaid() throws Exception {
        loggedIn();
        MellerelPay pay = new MellerelPay();
        pay.money = "6.00";
        pay.good_name = "60 gems";
        pay.role_id = "r1";

        adapter.pay(pay, "ORDER-1");
        shadowOf(Looper.getMainLooper()).idle();
        // The first item of the pay choice list is sent with pay_type "alipay"; the payment ends
        // unpaid, so pay_defeat is reported.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> results.contains("pay_defeat"));

        SdkApiServer.Request order = lastRequest("index.php/msdk/pay");
        assertEquals("alipay", order.fields.get("pay_type"));
        assertEquals("ORDER-1", order.fields.get("out_trade_no"));
        assertEquals("6.00", order.fields.get("amount"));
    }

    @Test
    public void exitDialogOffersToGoOnPlaying() throws Exception {
        init();
        adapter.logout_game(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The negative button only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatingBallFollowsTheLifecycle() throws Exception {
        init();
        adapter.activity_resume();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ball is added as the last child of the content view.
        FloatingMagnetView ball = (FloatingMagnetView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.isAttachedToWindow());

        ball.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // A click on the ball opens the buoy page under the server's base URL.
        assertEquals(server.getBaseUrl() + "buoy", page.getDataString());

        adapter.activity_stop();
        assertEquals(View.GONE, ball.getVisibility());
        adapter.activity_resume();
        ball.performLongClick();
        // A long click hides the ball even after a resume.
        assertEquals(View.GONE, ball.getVisibility());

        // Destroy detaches the ball from the content view.
        adapter.activity_destroy();
        assertNull(ball.getParent());
        assertEquals(-1, content.indexOfChild(ball));
    }

    /**
     * Starts the game as a shell does, its first resume before the init reply, logs in and gives
     * the last view of the activity's content.
     */
    private View lastViewAfterLoginWithAnEarlyResume(String account) throws InterruptedException {
        adapter.activity_creat(activity, null);
        // This resume comes before the init reply, so the ball must be decided at login rather
        // than here.
        adapter.activity_resume();
        await(() -> SDKModel.getInstance().isInit());
        int before = results.size();
        enterLogin(account, "secret");
        await(() -> results.size() > before);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void floatingBallShowsAtLoginWhenTheInitReplyAllowsIt() throws Exception {
        server.setShowBuoy(false);
        assertFalse(lastViewAfterLoginWithAnEarlyResume("player1") instanceof FloatingMagnetView);

        server.setShowBuoy(true);
        // A fresh activity and adapter, with the init flag cleared, make the second run wait for a
        // new init reply. The results list is shared, so the helper counts from its current size.
        SDKModel.getInstance().setInit(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new TianShengDo(activity);
        adapter.setGame((what, data) -> results.add(what));
        View ball = lastViewAfterLoginWithAnEarlyResume("player2");
        assertTrue(ball instanceof FloatingMagnetView);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
