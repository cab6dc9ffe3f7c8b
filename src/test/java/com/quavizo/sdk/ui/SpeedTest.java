package com.quavizo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import _sg.state.SpeedFlags;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavizo.sdk.R;
import com.quavizo.sdk.ui.plug.SpeedPlug;
import com.quavizo.sdk.ui.speed.SpeedPlugLegacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are statics that survive between tests; each test starts with speed off, level 1
        // and no flag.
        SpeedFlags.value = null;
        SpeedPlug.SPEED_ON = false;
        SpeedPlug.SPEED_TYPE = 1;
        SpeedPlugLegacy.speedOn = false;
        SpeedPlugLegacy.speedType = 1;
    }

    private static int imageOf(ImageView view) {
        // Drawables have no value equality, so icons are compared by the resource id they were
        // made from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void plugAsksForAuthWhichTheMissingLicenceRefuses() {
        SpeedPlug.getInstance(activity).setToken("token-1");
        assertFalse(SpeedPlug.CAN_SPEED);
        assertFalse(SpeedPlug.OFFLINE);
        // "sss" in the shared flag shows that the auth request was made; the legacy plug must
        // leave the same mark.
        assertEquals("sss", SpeedFlags.value);

        // Cleared so the check below sees only the legacy plug's own write.
        SpeedFlags.value = null;
        SpeedPlugLegacy.getInstance(activity).setToken("token-1");
        assertFalse(SpeedPlugLegacy.canSpeed);
        assertFalse(SpeedPlugLegacy.offline);
        assertEquals("sss", SpeedFlags.value);
    }

    @Test
    public void plugOnAnotherAbiAsksForNoAuth() {
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS is a static field of Build; it is restored in finally so later tests see
        // the real ABIs.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"x86_64"});
        try {
            SpeedPlug.getInstance(activity).setToken("token-1");
            assertEquals("该设备不支持加速球", ShadowToast.getTextOfLatestToast());
            assertFalse(SpeedPlug.SHOW_SPEED);
            // A null flag means no auth was asked for on this ABI.
            assertNull(SpeedFlags.value);

            SpeedPlugLegacy.getInstance(activity).setToken("token-1");
            assertFalse(SpeedPlugLegacy.showSpeed);
            assertNull(SpeedFlags.value);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }

    @Test
    public void alertDialogsOpenAndTheirSwitchReportsTheRefusal() {
        // Refusal is forced, so the switch click must fail and leave speed off.
        SpeedPlug.CAN_SPEED = false;
        SpeedAlertDialog dialog = new SpeedAlertDialog(activity);
        assertFalse(dialog.isShow());
        dialog.show();
        assertTrue(dialog.isShow());
        assertEquals("1", dialog.times.getText().toString());
        dialog.iv_switch.performClick();
        assertEquals("加速失败code:002", ShadowToast.getTextOfLatestToast());
        assertFalse(SpeedPlug.SPEED_ON);
        assertEquals(R.mipmap.ic_zqsdk_speed_off, imageOf(dialog.iv_switch));

        // This dialog's toast has no code suffix, though the refusal is the same.
        SpeedAlertDialogCracked cracked = new SpeedAlertDialogCracked(activity);
        assertFalse(cracked.isShow());
        cracked.show();
        assertTrue(cracked.isShow());
        cracked.iv_switch.performClick();
        assertEquals("加速失败", ShadowToast.getTextOfLatestToast());
        assertFalse(SpeedPlug.SPEED_ON);
    }

    @Test
    public void speedDialogsOpenAndTheirSwitchReportsTheRefusal() {
        SpeedPlugLegacy.canSpeed = false;
        SpeedDialog dialog = new SpeedDialog(activity);
        assertFalse(dialog.isDialogShowing());
        dialog.show2();
        assertTrue(dialog.isDialogShowing());
        assertEquals("开启", dialog.switchText.getText().toString());
        dialog.switchIcon.performClick();
        assertEquals("加速失败code:002", ShadowToast.getTextOfLatestToast());
        assertFalse(SpeedPlugLegacy.speedOn);
        assertEquals(R.mipmap.ic_zqsdk_speed_off, imageOf(dialog.switchIcon));

        SpeedDialogAlt alt = new SpeedDialogAlt(activity);
        assertFalse(alt.isDialogShowing());
        alt.show3();
        assertTrue(alt.isDialogShowing());
        assertEquals("开启", alt.switchText.getText().toString());
        alt.switchIcon.performClick();
        assertEquals("加速失败", ShadowToast.getTextOfLatestToast());
        assertFalse(SpeedPlugLegacy.speedOn);
    }

    /**
     * Down to 0 ("0.5") and up to 10, each stopping there with its at-limit icon.
     */
    private static void assertLevelLimits(ImageView down, ImageView up, TextView times, IntSupplier level) {
        // Starting from level 1, one down gives 0, shown as "0.5".
        down.performClick();
        assertEquals("0.5", times.getText().toString());
        assertEquals(R.mipmap.ic_zqsdk_speed_down_2, imageOf(down));
        // A second down must keep the level at 0.
        down.performClick();
        assertEquals(0, level.getAsInt());
        up.performClick();
        assertEquals(R.mipmap.ic_zqsdk_speed_down_1, imageOf(down));
        assertEquals(R.mipmap.ic_zqsdk_speed_up_1, imageOf(up));
        // Ten ups from 1 would give 11; the level must stop at 10.
        for (int i = 0; i < 10; i++) {
            up.performClick();
        }
        assertEquals(10, level.getAsInt());
        assertEquals("10", times.getText().toString());
        assertEquals(R.mipmap.ic_zqsdk_speed_up_2, imageOf(up));
    }

    @Test
    public void levelStopsAtItsLimits() {
        SpeedAlertDialog alert = new SpeedAlertDialog(activity);
        alert.show();
        // The level is read through a lambda, so the one helper serves the statics of both plugs.
        assertLevelLimits(alert.down, alert.up, alert.times, () -> SpeedPlug.SPEED_TYPE);

        SpeedDialog dialog = new SpeedDialog(activity);
        dialog.show2();
        assertLevelLimits(dialog.downIcon, dialog.upIcon, dialog.timesText, () -> SpeedPlugLegacy.speedType);
    }
}
