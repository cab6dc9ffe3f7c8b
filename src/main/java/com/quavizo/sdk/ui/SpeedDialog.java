/*
 * Builds a right-edge popup that turns a game speed-up on and off through GameSpeederSdk and steps
 * its level between 0 and 10. show2 inflates the layout, binds the five views, paints them with
 * refreshViews, shows the popup and then attaches the click handlers. refreshViews and the
 * handlers rely on those bindings, so show2 must run before either of them. Every click first
 * changes the shared SpeedPlugLegacy state, then repaints, and through applySpeed sends the level
 * to the SDK. The switch can only turn speed on while SpeedPlugLegacy.canSpeed is true.
 */
package com.quavizo.sdk.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.SpeedEnum;
import com.quavizo.sdk.ui.speed.SpeedPlugLegacy;
import com.quavizo.sdk.utils.MResource;

/**
 * Speed toggle popup. The on/off flag and the speed level live in static fields of
 * SpeedPlugLegacy, so every instance and SpeedDialogAlt share them. The window actually shown is
 * the CustomPopWindow built in show2, not this PopupWindow itself.
 */
public class SpeedDialog extends PopupWindow {

    /**
     * Used to inflate the layout, look up resources by name and show toasts.
     */
    private final Activity activity;
    /**
     * These view fields stay null until show2 binds them, and each show2 call rebinds them to the
     * newly inflated layout.
     */
    ImageView switchIcon;
    ImageView downIcon;
    ImageView upIcon;
    TextView timesText;
    TextView switchText;

    /**
     * Null until show2 runs, and isDialogShowing treats null as not showing.
     */
    CustomPopWindow popup = null;

    public SpeedDialog(Activity ac) {
        super(ac);
        this.activity = ac;
    }

    /**
     * Repaints the views from the shared state only and never calls the SDK. Level 0 is shown as
     * "0.5" with the alternate down icon marking the floor, and a level of 10 or more swaps in the
     * alternate up icon marking the ceiling; level 3, for example, shows "3" with both plain
     * arrows.
     */
    private void refreshViews() {
        if (SpeedPlugLegacy.speedOn) {
            switchText.setText("关闭");
            switchIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_on"));
        } else {
            switchText.setText("开启");
            switchIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_off"));
        }

        if (SpeedPlugLegacy.speedType == 0) {
            timesText.setText("0.5");
            downIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_down_2"));
            upIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_up_1"));
        } else {
            downIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_down_1"));
            timesText.setText(SpeedPlugLegacy.speedType + "");
            if (SpeedPlugLegacy.speedType >= 10) {
                upIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_up_2"));
            } else {
                upIcon.setImageResource(MResource.getResourceId(activity, "mipmap", "ic_zqsdk_speed_up_1"));
            }
        }

    }

    public void show2() {
        // A fresh view tree is inflated on every call, so calling show2 again builds and shows a
        // new popup and points the fields and popup at it.
        View contentView = LayoutInflater.from(activity).inflate(MResource.getResourceId(activity, "layout", "zq_sdk_layout_dialog_speed"), null);

        switchIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "iv_switch"));
        downIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "down"));
        upIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "up"));
        timesText = contentView.findViewById(MResource.getResourceId(activity, "id", "times"));
        switchText = contentView.findViewById(MResource.getResourceId(activity, "id", "tv_open"));
        // Painting before the popup is shown means that opening it while speed is already on shows
        // the correct label, icon and level.
        refreshViews();
        popup = new CustomPopWindow.PopupWindowBuilder(activity)
                .enableOutsideTouchableDissmiss(true)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        // Gravity.RIGHT with zero offsets places the popup at the right edge, centred vertically.
        popup.showAtLocation(contentView, Gravity.RIGHT, 0, 0);
        switchIcon.setOnClickListener(v -> {
            if (!SpeedPlugLegacy.speedOn) {
                // When canSpeed is false the SDK is never called; speedOn is forced to false and a
                // toast with code 002 is shown instead.
                if (SpeedPlugLegacy.canSpeed) {
                    //开启加速
                    boolean enableRet = GameSpeederSdk.enableSpeed();
                    if (enableRet) {
                        Log.e("SpeedAlertDialog", "GameSpeederSdk.enableSpeed() = 开启加速成功");
                        // speedOn must be set before applySpeed, which does nothing while it is
                        // false. Setting it first sends the level chosen earlier, so a level
                        // raised to 4 while speed was off goes out as SPEED_4 right after
                        // enabling.
                        SpeedPlugLegacy.speedOn = true;
                        applySpeed();
                        refreshViews();
                    } else {
                        Log.e("SpeedAlertDialog", "GameSpeederSdk.enableSpeed() = 开启加速失败SpeedPlug.CAN_SPEED---" + SpeedPlugLegacy.canSpeed);
                        Toast.makeText(activity, "加速失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    SpeedPlugLegacy.speedOn = false;
                    refreshViews();
                    Toast.makeText(activity, "加速失败code:002", Toast.LENGTH_SHORT).show();
                }
            } else {
                //取消加速
                GameSpeederSdk.disableSpeed();
                // The result of disableSpeed is not checked, and the flag is cleared whatever the
                // call did.
                Log.e("SpeedAlertDialog", "GameSpeederSdk.disableSpeed() = 取消加速成功");
                SpeedPlugLegacy.speedOn = false;
                refreshViews();
            }
        });

        upIcon.setOnClickListener(v -> {
            // Caps the level at 10. A click at 10 leaves the level unchanged but still repaints
            // and re-sends SPEED_10.
            if (SpeedPlugLegacy.speedType < 10) {
                SpeedPlugLegacy.speedType++;
            }
            refreshViews();
            // While speed is off, applySpeed returns without acting, so the new level is only
            // stored until the switch turns speed on.
            applySpeed();
        });
        downIcon.setOnClickListener(v -> {
            // The floor is 0, which applySpeed sends as SPEED_0_5.
            if (SpeedPlugLegacy.speedType > 0) {
                SpeedPlugLegacy.speedType--;
            }
            refreshViews();
            applySpeed();
        });

    }

    /**
     * Maps the level to an SDK constant: 0 becomes SPEED_0_5 and n from 1 to 10 becomes SPEED_n.
     * Any other value matches no case, so flag stays false and the result is reported as a
     * failure. The whole method is skipped unless speed is on and canSpeed is true.
     */
    private void applySpeed() {
        if (SpeedPlugLegacy.speedOn && SpeedPlugLegacy.canSpeed) {
            boolean flag = false;
            switch (SpeedPlugLegacy.speedType) {
                case 0:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_0_5);
                    break;
                case 1:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_1);
                    break;
                case 2:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_2);
                    break;
                case 3:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_3);
                    break;
                case 4:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_4);
                    break;
                case 5:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_5);
                    break;
                case 6:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_6);
                    break;
                case 7:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_7);
                    break;
                case 8:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_8);
                    break;
                case 9:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_9);
                    break;
                case 10:
                    flag = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_10);
                    break;
            }
            // On a false result a toast asks the player to restart the game and retry. The shared
            // level is not rolled back, so it stays as displayed.
            if (!flag) {
                Log.e("SpeedAlertDialog", "变速 : " + SpeedPlugLegacy.speedType + " GameSpeederSdk.setSpeed() = 失败");
                Toast.makeText(activity, "变速失败,重启游戏再试", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("SpeedAlertDialog", "变速 : " + SpeedPlugLegacy.speedType + " GameSpeederSdk.setSpeed() = 成功");
            }
        }
    }


    /**
     * Returns false until show2 has created a popup, and after that it reports only on the most
     * recently created one.
     */
    public boolean isDialogShowing() {
        if (popup != null) {
            return popup.getPopupWindow().isShowing();
        }
        return false;
    }
}
