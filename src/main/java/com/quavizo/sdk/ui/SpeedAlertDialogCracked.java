package com.quavizo.sdk.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.SpeedEnum;
import com.quavizo.sdk.R;
import com.quavizo.sdk.ui.plug.SpeedPlug;
import com.quavizo.sdk.utils.MResource;

public class SpeedAlertDialogCracked extends PopupWindow {

    private static final String TAG = "SpeedAlertDialog";

    private Activity mContext;

    ImageView iv_switch;
    ImageView down;
    ImageView up;
    TextView times;

    CustomPopWindow popWindowDicker;
    public SpeedAlertDialogCracked(Activity context) {
        super(context);
        mContext = context;

    }
    public void show(){
        final View view = LayoutInflater.from(mContext).inflate(MResource.getResourceId(mContext,"layout","zq_sdk_layout_dialog_speed_cra"), null);
        iv_switch = view.findViewById(R.id.iv_switch);
        down = view.findViewById(R.id.down);
        up = view.findViewById(R.id.up);
        times = view.findViewById(R.id.times);
        updateUI();

        popWindowDicker = new CustomPopWindow.PopupWindowBuilder(mContext)
                .enableOutsideTouchableDissmiss(true)
                .setView(view)
                .size(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT)
                .create();
        popWindowDicker.showAtLocation(view, Gravity.RIGHT,0,0);

        iv_switch.setOnClickListener(v -> {
            if(!SpeedPlug.SPEED_ON) {
                boolean is = GameSpeederSdk.enableSpeed();
                if (is){

                    Log.e(TAG,"GameSpeederSdk.enableSpeed() = 开启加速成功");
                    SpeedPlug.SPEED_ON = true;
                    updateSpeed();
                    updateUI();
                }else{
                    Log.e(TAG, "GameSpeederSdk.enableSpeed() = 开启加速失败SpeedPlug.CAN_SPEED---" + SpeedPlug.CAN_SPEED);
                    Toast.makeText(mContext,"加速失败",Toast.LENGTH_SHORT).show();
                }
            }else{
                GameSpeederSdk.disableSpeed();
                Log.e(TAG,"GameSpeederSdk.disableSpeed() = 取消加速成功");
                SpeedPlug.SPEED_ON = false;
                updateUI();
            }
        });

        up.setOnClickListener(v -> {
            if(SpeedPlug.SPEED_TYPE < 10){
                SpeedPlug.SPEED_TYPE  ++;
            }
            updateUI();
            updateSpeed();

        });

        down.setOnClickListener(v -> {
            if(SpeedPlug.SPEED_TYPE > 0){
                SpeedPlug.SPEED_TYPE  --;
            }
            updateUI();
            updateSpeed();
        });

    }


    private void updateSpeed(){
        if(SpeedPlug.SPEED_ON) {
                boolean b = false;

                switch (SpeedPlug.SPEED_TYPE) {
                    case 0:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_0_5);
                        break;
                    case 1:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_1);
                        break;
                    case 2:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_2);
                        break;
                    case 3:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_3);
                        break;
                    case 4:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_4);
                        break;
                    case 5:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_5);
                        break;
                    case 6:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_6);
                        break;
                    case 7:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_7);
                        break;
                    case 8:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_8);
                        break;
                    case 9:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_9);
                        break;
                    case 10:
                        b = GameSpeederSdk.setSpeed(SpeedEnum.SPEED_10);
                        break;
                }
                if(!b){
                    Log.e(TAG,"变速 : "+SpeedPlug.SPEED_TYPE+" GameSpeederSdk.setSpeed() = 失败" );
                    Toast.makeText(mContext,"变速失败,重启游戏再试",Toast.LENGTH_SHORT).show();
                }else{
                    Log.e(TAG,"变速 : "+SpeedPlug.SPEED_TYPE+" GameSpeederSdk.setSpeed() = 成功" );
                }
        }
    }


    private void updateUI(){
        if(SpeedPlug.SPEED_ON){
            iv_switch.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_on"));
        }else{
            iv_switch.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_off"));
        }


        if(SpeedPlug.SPEED_TYPE == 0){
            times.setText("0.5");
            down.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_down_2"));
            up.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_up_1"));
        }else{
            down.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_down_1"));
            times.setText(SpeedPlug.SPEED_TYPE+"");
            if(SpeedPlug.SPEED_TYPE >= 10){
                up.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_up_2"));
            }else{
                up.setImageResource(MResource.getResourceId(mContext,"mipmap","ic_zqsdk_speed_up_1"));
            }
        }

    }

    public boolean isShow(){
        if(popWindowDicker!=null){
            return popWindowDicker.getPopupWindow().isShowing();
        }
        return false;
    }


}
