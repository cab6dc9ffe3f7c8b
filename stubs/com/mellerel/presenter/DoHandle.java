package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game shell's channel base class, the host that loads an adapter: the activity,
 * the lifecycle and channel methods an adapter overrides, and what it hands back, each result
 * passed on to the game.
 */
public abstract class DoHandle {
    /**
     * The game, which hears each result the adapter hands back.
     */
    public interface Game {
        void onResult(String what, String data);
    }

    protected Activity activity;
    protected JSONObject joData = new JSONObject();
    protected JSONObject joPay = new JSONObject();
    protected String order_id;
    private Game game;

    public DoHandle(Activity activity) {
        this.activity = activity;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    private void toGame(String what, String data) {
        if (game != null) {
            game.onResult(what, data);
        }
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The shell's pay entry: keeps the order id and the pay for the adapter, then hands it on.
     */
    public void pay(MellerelPay pay, String orderId) {
        order_id = orderId;
        joPay = new JSONObject();
        put(joPay, "order_id", orderId);
        put(joPay, "money", pay.money);
        put(joPay, "good_name", pay.good_name);
        child_pay(pay);
    }

    public void login(String token, String name, String uid) {
        put(joData, "token", token);
        put(joData, "name", name);
        put(joData, "uid", uid);
        toGame("login", joData.toString());
    }

    public void removeUserInfo() {
        joData = new JSONObject();
    }

    public void setData(GameInfor infor) {
        put(joData, "role_id", infor.role_id);
        put(joData, "role_name", infor.role_name);
        put(joData, "role_level", infor.role_level);
        put(joData, "service_id", infor.service_id);
    }

    public void send_logout_listen_success(String data) {
        toGame("logout", data);
    }

    public void send_pay_listen_success(String data) {
        toGame("pay_success", data);
    }

    public void send_pay_listen_defeat(String data) {
        toGame("pay_defeat", data);
    }

    public abstract void activity_creat(Activity activity, Bundle savedInstanceState);

    public abstract void activity_start();

    public abstract void activity_resume();

    public abstract void activity_pause();

    public abstract void activity_stop();

    public abstract void activity_restart();

    public abstract void activity_destroy();

    public abstract void activity_Result(int requestCode, int resultCode, Intent data);

    public abstract void activity_save_instance_state(Bundle outState);

    public abstract void activity_restore_instance_state(Bundle savedInstanceState);

    public abstract void activity_newIntent(Intent newIntent);

    public abstract void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void activity_configurationChanged(Configuration newConfig);

    public abstract void login();

    public abstract void logout();

    public abstract void game_info(GameInfor infor);

    public abstract void logout_game(LogoutGameListen listen);

    public abstract void set_game_id(String game_id);

    public abstract void set_package_name(String package_name);

    public abstract void child_pay(MellerelPay pay);
}
