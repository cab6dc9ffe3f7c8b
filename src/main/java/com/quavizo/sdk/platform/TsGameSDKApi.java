package com.quavizo.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okhttputils.callback.StringCallback;
import com.quavizo.sdk.Constant;
import com.quavizo.sdk.SdkStatisticsAgency;
import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.GameDataReFreshCallBack;
import com.quavizo.sdk.callback.GameRoleCallBack;
import com.quavizo.sdk.callback.InitCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.callback.ReLoginCallBack;
import com.quavizo.sdk.model.GameDataParams;
import com.quavizo.sdk.model.HeartBeatBean;
import com.quavizo.sdk.model.PayParams;
import com.quavizo.sdk.model.SDKInfoBean;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.model.ZqUserInfoBean;
import com.quavizo.sdk.net.OkHttpHelper;
import com.quavizo.sdk.pay.alipay.AliPayBean;
import com.quavizo.sdk.pay.alipay.AliPayInstance;
import com.quavizo.sdk.pay.wechat.WeChatMethod_zqhy;
import com.quavizo.sdk.pay.wechat.WechatPay;
import com.quavizo.sdk.pay.wechat.WechatPayHelper;
import com.quavizo.sdk.utils.ManifestHelper;
import com.quavizo.sdk.utils.SdkUtils;
import com.quavizo.sdk.utils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The game platform's API: init, login with re-login, role and game data reports, pay and exit.
 * Replies are {"code":0,"msg":..,"data":{..}}; any other code is a refusal with its msg.
 */
public class TsGameSDKApi {
    /** Application meta-data keys read at init. */
    public static final String META_PF = "TS_PF";
    public static final String META_DES_KEY = "TS_DES_KEY";
    public static final String META_SIGN_KEY = "TS_SIGN_KEY";

    /**
     * Eager singleton; reLoginCallBack and heartBeat are shared by all callers.
     */
    private static final TsGameSDKApi instance = new TsGameSDKApi();

    /**
     * Heartbeats are posted to the main looper, so scheduling and cancelling use one queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReLoginCallBack reLoginCallBack;
    private Runnable heartBeat;

    private TsGameSDKApi() {
    }

    public static TsGameSDKApi getInstance() {
        return instance;
    }

    /**
     * Hands a reply's data to onData when its code is 0; its msg, or the request's failure, goes to
     * onFailure.
     */
    private abstract static class Reply extends StringCallback {
        abstract void onData(JSONObject data);

        abstract void onFailure(String msg);

        @Override
        public void onSuccess(String body) {
            try {
                JSONObject reply = new JSONObject(body);
                // A missing code reads as -1, so only an explicit 0 counts as success.
                if (reply.optInt("code", -1) == 0) {
                    // data is null when the reply has no object "data"; each onData must allow for
                    // that.
                    onData(reply.optJSONObject("data"));
                } else {
                    onFailure(reply.optString("msg"));
                }
            } catch (JSONException e) {
                // A body that is not JSON goes to onFailure with the whole body in the message.
                onFailure("bad reply: " + body);
            }
        }

        @Override
        public void onError(Exception e) {
            // valueOf turns a null message into "null" rather than passing null on.
            onFailure(String.valueOf(e.getMessage()));
        }
    }

    public void init(final Activity activity, String appId, String appKey, final InitCallBack callback) {
        // Falls back to the first base URL only when none was set; a value set before init is
        // kept.
        if (Constant.HTTPURL == null) {
            Constant.HTTPURL = Constant.TS_HTTPURLS[0];
        }
        ManifestHelper manifest = new ManifestHelper(activity);
        // The three meta-data values come from the application's manifest entry, not the
        // activity's.
        OkHttpHelper.getInstance().initInfo(SdkUtils.getTgidFromApk(activity), manifest.getMetaDataFromApplicationManifest(META_PF),
                appId, appKey, manifest.getMetaDataFromApplicationManifest(META_DES_KEY),
                manifest.getMetaDataFromApplicationManifest(META_SIGN_KEY), new Reply() {
                    @Override
                    void onData(JSONObject data) {
                        // A code 0 reply without data still fails init, and nothing is stored.
                        if (data == null) {
                            callback.onInitFailure("no init data");
                            return;
                        }
                        SDKInfoBean info = SDKInfoBean.parse(data);
                        SDKModel.getInstance().setSDKInfo(info);
                        SDKModel.getInstance().setInit(true);
                        SDKModel.getInstance().setIsShowFloat(info.is_show_buoy());
                        // Plug configs are set first; agency.init runs after them even when
                        // neither plug is present.
                        SdkStatisticsAgency agency = SdkStatisticsAgency.getInstance();
                        if (info.getTouTiaoPlug() != null) {
                            agency.setTeaAgentConfig(info.getTouTiaoPlug().getToutiao_app_name(), info.getTouTiaoPlug().getToutiao_app_id());
                        }
                        if (info.getUmengPlug() != null) {
                            agency.setUmengConfig(info.getUmengPlug().getuMengAppKey());
                        }
                        agency.init(activity);
                        callback.onInitSuccess();
                    }

                    @Override
                    void onFailure(String msg) {
                        callback.onInitFailure(msg);
                    }
                });
    }

    public void registerReLoginCallBack(ReLoginCallBack callback) {
        // Only one callback is kept; a later registration replaces the earlier one.
        this.reLoginCallBack = callback;
    }

    /**
     * A dialog for account and password; an empty one, or a login that the server refuses, is
     * refused in the dialog, which stays open for another try.
     */
    public void login(final Activity activity, final LoginCallBack callback) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(activity);
        account.setHint("账号");
        final EditText password = new EditText(activity);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(account);
        form.addView(password);
        // The positive button gets a null listener here and its real one below, so a click does
        // not dismiss the dialog; with cancelable false, the negative button is the only other way
        // out.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", (d, which) -> callback.onLoginCancel())
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Only the account is trimmed; the password is sent as typed.
            String username = account.getText().toString().trim();
            String pwd = password.getText().toString();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            postLogin(activity, dialog, username, pwd, callback);
        });
    }

    private void postLogin(final Activity activity, final AlertDialog dialog, String username, String password,
                           final LoginCallBack callback) {
        Map<String, String> map = new TreeMap<>();
        map.put("username", username);
        map.put("password", password);
        // getSDKInfo is null until a successful init, so login needs init first.
        map.put("gameid", SDKModel.getInstance().getSDKInfo().getGameid());
        // A URL that starts with Constant.HTTPURL is posted as its path, any other URL whole.
        OkHttpHelper.getInstance().post(relative(SDKModel.getInstance().getSDKInfo().getLogin_url()), map, new Reply() {
            @Override
            void onData(JSONObject data) {
                // The dialog closes only on success; a refusal leaves it open for another try.
                dialog.dismiss();
                ZqUserInfoBean user = ZqUserInfoBean.parse(data);
                SDKModel.getInstance().setUserInfo(user);
                try {
                    // uid must be numeric for the statistics login; otherwise only that step is
                    // skipped and the login still succeeds.
                    SdkStatisticsAgency.getInstance().setStatisticsLogin(Integer.parseInt(user.getUid()), user.getUsername());
                } catch (NumberFormatException e) {
                    Logger.e("login uid", e);
                }
                // startHeartBeat cancels the previous session's beat, so a second login leaves one
                // loop running.
                startHeartBeat(user);
                ZqUserInfoBean.Cert cert = user.getCert();
                // age is 0 and login_time empty when the reply lacks them.
                callback.onLoginSuccess(user.getUsername(), user.getToken(), data.optInt("age"), data.optString("login_time"),
                        cert == null ? "0" : String.valueOf(cert.getAuthentication()));
            }

            @Override
            void onFailure(String msg) {
                // Each refusal shows a toast over the open dialog and also calls onLoginFailure.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                callback.onLoginFailure(msg);
            }
        });
    }

    /**
     * Sends the login's heartbeat at its frequency; a reply that ends the session (a non-zero code)
     * clears the user and calls the re-login callback. A request that fails keeps the session, and
     * the next beat goes at its time.
     */
    private void startHeartBeat(final ZqUserInfoBean user) {
        // Cancels an earlier loop so only one stays scheduled.
        if (heartBeat != null) {
            mainHandler.removeCallbacks(heartBeat);
            heartBeat = null;
        }
        final HeartBeatBean beat = user.getHeartBeatBean();
        // No heartbeat info, or a frequency of 0 or less, means no heartbeat at all.
        if (beat == null || beat.getFrequencyBeat() <= 0) {
            return;
        }
        heartBeat = new Runnable() {
            @Override
            public void run() {
                // Captured to tell this loop apart from a newer one started by a later login.
                final Runnable current = this;
                OkHttpHelper.getInstance().sendHeartBeat(beat.getBeatUrl(), user.getUsername(), user.getToken(), beat.getGameid(), new Reply() {
                    @Override
                    void onData(JSONObject data) {
                        // A reply for a replaced or stopped loop does not reschedule, so that loop
                        // ends after its request.
                        if (heartBeat == current) {
                            // Frequency is in seconds: 30 gives 30,000 ms; the long multiply keeps
                            // large values from overflowing int.
                            mainHandler.postDelayed(current, beat.getFrequencyBeat() * 1000L);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.e("heartbeat failed: " + e.getMessage());
                        onData(null);
                    }

                    @Override
                    void onFailure(String msg) {
                        if (heartBeat != current) {
                            return;
                        }
                        // Clearing heartBeat first stops any further rescheduling of this loop.
                        heartBeat = null;
                        SDKModel.getInstance().setUserInfo(null);
                        Logger.e("session ended: " + msg);
                        if (reLoginCallBack != null) {
                            reLoginCallBack.onReLogin();
                        }
                    }
                });
            }
        };
        // The first beat goes after one full interval, not at once.
        mainHandler.postDelayed(heartBeat, beat.getFrequencyBeat() * 1000L);
    }

    /**
     * The path of a URL that SDKInfoBean gives with Constant.HTTPURL before it.
     */
    private static String relative(String url) {
        // Example: with base "B", "B/pay" gives "/pay"; Constant.HTTPURL must be non-null, as init
        // makes it.
        return url.startsWith(Constant.HTTPURL) ? url.substring(Constant.HTTPURL.length()) : url;
    }

    private static Map<String, String> fields(GameDataParams params) {
        Map<String, String> map = new TreeMap<>();
        map.put("username", params.getUsername());
        map.put("token", params.getToken());
        map.put("gameid", SDKModel.getInstance().getSDKInfo().getGameid());
        map.put("serverid", String.valueOf(params.getServerid()));
        map.put("servername", params.getServername());
        map.put("role_id", params.getRole_id());
        map.put("role_name", params.getRole_name());
        map.put("game_level", String.valueOf(params.getGame_level()));
        map.put("op", String.valueOf(params.getOp()));
        return map;
    }

    public void gameRole(Activity activity, GameDataParams params, final GameRoleCallBack callback) {
        // Role and game data reports post the same fields; only the endpoint differs.
        OkHttpHelper.getInstance().post(Constant.CREATEROLE, fields(params), new Reply() {
            @Override
            void onData(JSONObject data) {
                callback.reFreshOk();
            }

            @Override
            void onFailure(String msg) {
                callback.reFreshFailure(msg);
            }
        });
    }

    public void reFreshGameData(Activity activity, GameDataParams params, final GameDataReFreshCallBack callback) {
        OkHttpHelper.getInstance().post(Constant.REFRESHGAMEDATA, fields(params), new Reply() {
            @Override
            void onData(JSONObject data) {
                callback.reFreshOk();
            }

            @Override
            void onFailure(String msg) {
                callback.reFreshFailure(msg);
            }
        });
    }

    /**
     * The player picks Alipay or WeChat; the order goes to the init reply's pay URL and its reply
     * to that pay. Dismissing the choice cancels the pay.
     */
    public void pay(final Activity activity, final PayParams params, final PayCallBack callback) {
        // payTypes lines up with the item labels by index: 0 Alipay, 1 WeChat.
        final String[] payTypes = {"alipay", "wechat"};
        // Picking an item dismisses the dialog without calling the cancel listener; only a back
        // press or outside tap cancels.
        new AlertDialog.Builder(activity)
                .setTitle("选择支付方式")
                .setItems(new String[]{"支付宝", "微信"}, (d, which) -> postOrder(activity, params, payTypes[which], callback))
                .setOnCancelListener(d -> callback.onPayCancel())
                .show();
    }

    private void postOrder(final Activity activity, final PayParams params, final String payType, final PayCallBack callback) {
        Map<String, String> map = new TreeMap<>();
        map.put("pay_type", payType);
        map.put("username", params.getUsername());
        map.put("token", params.getToken());
        map.put("gameid", SDKModel.getInstance().getSDKInfo().getGameid());
        map.put("amount", params.getAmount());
        map.put("servername", params.getServername());
        map.put("role_id", params.getRole_id());
        map.put("role_name", params.getRole_name());
        map.put("product_name", params.getProduct_name());
        map.put("extendsinfo", params.getExtendsinfo());
        map.put("out_trade_no", params.getOut_trade_no());
        OkHttpHelper.getInstance().post(relative(SDKModel.getInstance().getSDKInfo().getPay_url()), map, new Reply() {
            @Override
            void onData(JSONObject data) {
                // Any pay type other than "alipay" is handled as WeChat.
                if ("alipay".equals(payType)) {
                    payByAlipay(activity, AliPayBean.parse(data), callback);
                } else {
                    payByWechat(activity, WechatPay.prase(data), callback);
                }
            }

            @Override
            void onFailure(String msg) {
                callback.onPayFailure(msg);
            }
        });
    }

    private void payByAlipay(Activity activity, final AliPayBean order, final PayCallBack callback) {
        // Results arrive as messages on the main looper; msg.obj must be an AlipayInfoVo.
        Handler resultHandler = new Handler(Looper.getMainLooper(), msg -> {
            AliPayInstance.AlipayInfoVo result = (AliPayInstance.AlipayInfoVo) msg.obj;
            // 9000 counts as success and 6001 as a cancel; every other status fails with the
            // status in the text.
            if ("9000".equals(result.resultStatus)) {
                // The purchase is recorded in statistics before the caller hears of the success.
                SdkStatisticsAgency.getInstance().setStatisticsPurchase("alipay", result.out_trade_no, result.amount);
                callback.onPaySuccess(result.out_trade_no);
            } else if ("6001".equals(result.resultStatus)) {
                callback.onPayCancel();
            } else {
                callback.onPayFailure("支付失败:" + result.resultStatus);
            }
            // Returning true marks the message as handled.
            return true;
        });
        AliPayInstance.getInstance(activity).payV2(order.getPay_str(), order.getOut_trade_no(), order.getAmount(), resultHandler);
    }

    /**
     * Hands the order to the pay plug-in app, which reports the pay itself; without WeChat the
     * pay fails here.
     */
    private void payByWechat(Activity activity, WechatPay order, PayCallBack callback) {
        WechatPayHelper.safePayInfo(activity, order.getOut_trade_no(), order.getAmount());
        WeChatMethod_zqhy method = WeChatMethod_zqhy.getMethod();
        method.startPay(activity, order.getWxPlugInPackageName(), order.getWxPlugInClassName(),
                order.getOut_trade_no(), order.getAmount(), order.getWx_url());
        if (!method.isWeixinAvailable(activity)) {
            callback.onPayFailure("未安装微信");
        }
    }

    /**
     * A dialog to exit or go on playing; dismissing it is onCancel. message replaces the default
     * question when it is given; orientation is 1 for portrait, 0 for landscape.
     */
    public void exit(Activity activity, int orientation, final ExitCallBack callback, String message) {
        // orientation is only logged; the dialog is built the same either way.
        Logger.log("exit dialog, orientation " + orientation);
        // Only a null message uses the default question; an empty string is shown as given.
        new AlertDialog.Builder(activity)
                .setMessage(message == null ? "确定退出游戏吗？" : message)
                .setPositiveButton("退出游戏", (d, which) -> callback.onExit())
                .setNegativeButton("继续游戏", (d, which) -> callback.onContinueGame())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    public void onStatResume(Activity activity) {
        SdkStatisticsAgency.getInstance().setStatisticsOnResume(activity);
    }

    public void onStatPause(Activity activity) {
        SdkStatisticsAgency.getInstance().setStatisticsOnPause(activity);
    }
}
