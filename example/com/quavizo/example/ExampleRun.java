package com.quavizo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.quavizo.sdk.Constant;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.server.SdkApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the game shell's activity with the adapter under Robolectric against the SDK API server
 * stand-in on 127.0.0.1, and prints what each step returned. It ends on the exit choice, which
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private final List<String> results = new ArrayList<>();
    private SdkApiServer server;

    /**
     * Polls for up to 10 seconds, draining the main looper on each pass so posted callbacks can
     * run. Throws if the condition is still false at the deadline.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("no answer in time");
        }
    }

    /**
     * Walks the tree depth-first, so EditTexts come back in layout order. The caller relies on
     * that order: the first field gets the name and the second the password.
     */
    private static EditText[] fields(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found.toArray(new EditText[0]);
    }

    private void report(String step, String path) throws InterruptedException {
        int seen = server.getRequests().size();
        // Starting at seen - 1 re-checks the newest request already recorded, so a request that
        // arrived before this call still matches. This needs at least one earlier request, because
        // skip throws on a negative count.
        await(() -> server.getRequests().stream().skip(seen - 1).anyMatch(r -> r.path.equals(path)));
        SdkApiServer.Request request = server.getRequests().get(server.getRequests().size() - 1);
        System.out.println(step + ": server took " + request.path + " " + request.fields);
    }

    @Test
    public void run() throws Exception {
        server = new SdkApiServer("example-des", "example-sign");
        server.start();
        // Must be set before the activity is built below, so every SDK request from onCreate
        // onward goes to the local server.
        Constant.HTTPURL = server.getBaseUrl();
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // The adapter reads this meta-data once the activity starts. The DES and sign keys match
        // the two keys the server was created with.
        app.metaData = new Bundle();
        app.metaData.putString("TS_APP_ID", "example-app");
        app.metaData.putString("TS_APP_KEY", "example-key");
        app.metaData.putString("TS_PF", "android");
        app.metaData.putString("TS_DES_KEY", "example-des");
        app.metaData.putString("TS_SIGN_KEY", "example-sign");

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Records each callback name so the waits below can look for "login" and the pay results.
        game.adapter.setGame((what, data) -> {
            results.add(what);
            System.out.println(what + ": " + data);
        });
        await(() -> SDKModel.getInstance().isInit());
        System.out.println("init: ok, game " + SDKModel.getInstance().getSDKInfo().getGamename()
                + ", floating ball " + SDKModel.getInstance().isIsShowFloat());

        game.adapter.login();
        // Runs the posted work so the login dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        EditText[] inputs = fields(login.getWindow().getDecorView(), new ArrayList<>());
        inputs[0].setText("example-player");
        inputs[1].setText("example-password");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> results.contains("login"));

        GameInfor role = new GameInfor();
        role.service_id = "1";
        role.service_name = "Server 1";
        role.role_id = "role-1";
        role.role_name = "Hero";
        role.role_level = "1";
        role.role_type = "createrole";
        game.adapter.game_info(role);
        report("role report", Constant.CREATEROLE);

        role.role_level = "2";
        role.role_type = "levelup";
        game.adapter.game_info(role);
        report("level-up report", Constant.REFRESHGAMEDATA);

        MellerelPay pay = new MellerelPay();
        pay.money = "6.00";
        pay.good_name = "60 gems";
        pay.role_id = "role-1";
        pay.role_name = "Hero";
        pay.service_name = "Server 1";
        game.adapter.pay(pay, "example-order-1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("pay: choosing Alipay");
        // Item 0 is the first entry in the payment choice dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> results.contains("pay_success") || results.contains("pay_defeat"));

        game.adapter.logout_game(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("exit: choosing " + ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).getText() + "; the adapter ends the process");
        // This click ends the process, so nothing placed after it can be relied on to run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
