/*
 * Shows the same speed popup as SpeedDialog, opened through show3, and keeps its state in the same
 * SpeedPlugLegacy statics, so a change made in either class appears in the other on its next
 * repaint. show3 inflates and binds the views, paints them, shows the popup at the right edge and
 * then attaches the handlers that refreshViews and applySpeed depend on. Unlike SpeedDialog,
 * neither the switch nor applySpeed checks SpeedPlugLegacy.canSpeed. Only the result of the SDK's
 * enableSpeed decides whether speed turns on.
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
 * This class uses its PopupWindow base only through the constructor; the window actually shown is
 * the CustomPopWindow built in show3.
 */
public class SpeedDialogAlt extends PopupWindow {

    private final Activity activity;
    /**
     * These view fields are null until show3 binds them, and each show3 call rebinds them to the
     * new layout.
     */
    ImageView switchIcon;
    ImageView downIcon;
    ImageView upIcon;
    TextView timesText;
    TextView switchText;

    /**
     * Null until show3 runs, in which case isDialogShowing reports false.
     */
    CustomPopWindow popup = null;

    public SpeedDialogAlt(Activity ac) {
        super(ac);
        this.activity = ac;

    }

    /**
     * Uses the same display rule as SpeedDialog: level 0 reads "0.5" with the floor icon, and
     * level 10 reads "10" with the ceiling up icon and the plain down icon.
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

    public void show3() {
        // A new view tree is built on each call, so a second show3 call opens another popup and
        // repoints the fields at it.
        View contentView = LayoutInflater.from(activity).inflate(MResource.getResourceId(activity, "layout", "zq_sdk_layout_dialog_speed"), null);

        switchIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "iv_switch"));
        downIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "down"));
        upIcon = contentView.findViewById(MResource.getResourceId(activity, "id", "up"));
        timesText = contentView.findViewById(MResource.getResourceId(activity, "id", "times"));
        switchText = contentView.findViewById(MResource.getResourceId(activity, "id", "tv_open"));
        refreshViews();
        popup = new CustomPopWindow.PopupWindowBuilder(activity)
                .enableOutsideTouchableDissmiss(true)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        // Zero offsets with Gravity.RIGHT place the popup at the right edge, centred vertically.
        popup.showAtLocation(contentView, Gravity.RIGHT, 0, 0);
        switchIcon.setOnClickListener(v -> {
            // canSpeed is never checked on this path; it only appears in the failure log.
            if (!SpeedPlugLegacy.speedOn) {
                //开启加速
                boolean enableRet = GameSpeederSdk.enableSpeed();
                if (enableRet) {
                    Log.e("SpeedAlertDialog", "GameSpeederSdk.enableSpeed() = 开启加速成功");
                    // The flag is set before applySpeed, which does nothing while speed is off, so
                    // the stored level is sent to the SDK as soon as enabling succeeds.
                    SpeedPlugLegacy.speedOn = true;
                    applySpeed();
                    refreshViews();
                } else {
                    Log.e("SpeedAlertDialog", "GameSpeederSdk.enableSpeed() = 开启加速失败SpeedPlug.CAN_SPEED---" + SpeedPlugLegacy.canSpeed);
                    Toast.makeText(activity, "加速失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                //取消加速
                GameSpeederSdk.disableSpeed();
                // The flag is cleared without looking at what disableSpeed returned.
                Log.e("SpeedAlertDialog", "GameSpeederSdk.disableSpeed() = 取消加速成功");
                SpeedPlugLegacy.speedOn = false;
                refreshViews();
            }
        });

        upIcon.setOnClickListener(v -> {
            // Caps the level at 10. Further clicks repaint and re-send SPEED_10 without changing
            // it.
            if (SpeedPlugLegacy.speedType < 10) {
                SpeedPlugLegacy.speedType++;
            }
            refreshViews();
            applySpeed();
        });
        downIcon.setOnClickListener(v -> {
            // Stops at 0, which applySpeed maps to SPEED_0_5.
            if (SpeedPlugLegacy.speedType > 0) {
                SpeedPlugLegacy.speedType--;
            }
            refreshViews();
            // The repaint runs before the SDK call, so the new level is displayed even when
            // setSpeed then fails and shows its toast.
            applySpeed();
        });

    }

    /**
     * Only speedOn gates this method. Levels 0 to 10 map to SPEED_0_5 and SPEED_1 through
     * SPEED_10, and any other value leaves flag false and is reported as a failure.
     */
    private void applySpeed() {
        if (SpeedPlugLegacy.speedOn) {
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
            // On failure the shared level is kept and only a toast and a log line report the
            // problem.
            if (!flag) {
                Log.e("SpeedAlertDialog", "变速 : " + SpeedPlugLegacy.speedType + " GameSpeederSdk.setSpeed() = 失败");
                Toast.makeText(activity, "变速失败,重启游戏再试", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("SpeedAlertDialog", "变速 : " + SpeedPlugLegacy.speedType + " GameSpeederSdk.setSpeed() = 成功");
            }
        }
    }


    /**
     * Returns false before show3 has run, and after that it reflects only the latest popup.
     */
    public boolean isDialogShowing() {
        if (popup != null) {
            return popup.getPopupWindow().isShowing();
        }
        return false;
    }
}
