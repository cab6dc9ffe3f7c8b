/*
 * Connects the shared DoHandle callbacks to the TsGameSDKApi SDK for one Activity. activity_creat
 * starts SDK init with keys read from the manifest, and the outcome sets two flags that login()
 * polls once a second. A successful login stores the user name and token, which game_info and
 * child_pay copy into SDK requests, so those calls depend on a completed login. Lifecycle hooks
 * drive the floating window and stat tracking, and exit goes through the SDK's dialog before
 * ending the process.
 */
package com.mellerel.presenter

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.qipa.utils.SuperUtil
import com.mellerel.common.bean.GameInfor
import com.mellerel.common.bean.MellerelPay
import com.mellerel.common.listen.LogoutGameListen
import com.quavizo.sdk.callback.ExitCallBack
import com.quavizo.sdk.callback.GameDataReFreshCallBack
import com.quavizo.sdk.callback.GameRoleCallBack
import com.quavizo.sdk.callback.InitCallBack
import com.quavizo.sdk.callback.LoginCallBack
import com.quavizo.sdk.callback.PayCallBack
import com.quavizo.sdk.model.GameDataParams
import com.quavizo.sdk.model.PayParams
import com.quavizo.sdk.model.SDKModel
import com.quavizo.sdk.platform.TsGameSDKApi
import com.quavizo.sdk.ui.FloatWindowManager
import kotlin.system.exitProcess

/**
 * Top-level and internal, so any file in the module that logs with TAG shares this tag.
 */
internal const val TAG = "TianShengDo"

class TianShengDo(activity: Activity) : DoHandle(activity) {
    private val sdkManager: TsGameSDKApi by lazy { TsGameSDKApi.getInstance() }

    /**
     * Both keys are read through SuperUtil.getManifest on first access, which happens when
     * activity_creat calls init.
     */
    private val appKey:String by lazy { SuperUtil.getManifest("TS_APP_KEY") }
    private val appId:String by lazy { SuperUtil.getManifest("TS_APP_ID") }

    /**
     * Both are assigned only in onLoginSuccess, so game_info and child_pay, which read them,
     * depend on a completed login.
     */
    private lateinit var userName: String
    private lateinit var userToken: String

    /**
     * isInit becomes true only on init success, and initFailed marks a warning or failure. While
     * both are false, init is pending and login() keeps polling.
     */
    private var isInit = false
    private var initFailed = false
    /**
     * Built lazily on the activity's main looper, so the login retries run on the UI thread and
     * activity_destroy can drop them together.
     */
    private val mainHandler by lazy { Handler(activity.mainLooper) }

    override fun activity_creat(activity: Activity, savedInstanceState: Bundle?) {
        sdkManager.init(activity, appId, appKey, object : InitCallBack {
            override fun onInitSuccess() {
                isInit = true
                // When the SDK asks for a re-login, stored user info is cleared and the normal
                // login path runs again.
                sdkManager.registerReLoginCallBack {
                    removeUserInfo()
                    login()
                }
            }

            // For login, a warning counts as a failure and stops the retry loop, but it shows no
            // toast.
            override fun onInitWarning(message: String?) {
                isInit = false
                initFailed = true
                Log.d(TAG, "InitWaring ${message}")
            }

            override fun onInitFailure(message: String?) {
                isInit = false
                initFailed = true
                Toast.makeText(activity, "初始化SDK失败", Toast.LENGTH_LONG).show()
                Log.d(TAG, "InitFailure ${message}")
            }
        })
    }

    override fun activity_start() {
    }

    override fun activity_resume() {
        // This checks SDKModel's init flag, not isInit, so it can disagree with what login() sees.
        // When floats are disabled, any existing float is destroyed on each resume.
        if (SDKModel.getInstance().isInit) {//是否初始化成功
            if (SDKModel.getInstance().isIsShowFloat) {//是否显示浮点
                FloatWindowManager.getInstance(activity).createFloat()
                FloatWindowManager.getInstance(activity).showFloat()
            } else {
                FloatWindowManager.getInstance(activity).destroyFloat(activity)
            }
        }
        sdkManager.onStatResume(activity)
    }

    override fun activity_pause() {
        sdkManager.onStatPause(activity)
    }

    override fun activity_stop() {
        if (SDKModel.getInstance().isInit) {//是否初始化成功
            FloatWindowManager.getInstance(activity).hideFloat()
        }
    }

    override fun activity_restart() {
    }

    /**
     * A pending login retry is dropped; the float is destroyed only when SDKModel reports init.
     */
    override fun activity_destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        if (SDKModel.getInstance().isInit) {//是否初始化成功
            FloatWindowManager.getInstance(activity).destroyFloat(activity)
        }
    }

    override fun activity_Result(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun activity_save_instance_state(outState: Bundle) {
    }

    override fun activity_restore_instance_state(savedInstanceState: Bundle?) {
    }

    override fun activity_newIntent(newIntent: Intent) {
    }

    override fun activity_RequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

    override fun activity_configurationChanged(newConfig: Configuration) {
    }

    override fun login() {
        // Example: init finishes 2.5 s after the first call. The posts at 1 s and 2 s find both
        // flags false and post again, and the one at 3 s reaches sdkLogin.
        if (isInit) {
            sdkLogin()
        } else if (!initFailed) {
            // Until onInitSuccess sets isInit, the call re-posts itself on the main looper every
            // 1000 ms. It stops after an init warning or failure, and at destroy.
            mainHandler.postDelayed({
                login()
            }, 1000)
        }
    }

    private fun sdkLogin(){
        sdkManager.login(activity, object : LoginCallBack{
            override fun onLoginSuccess(
                username: String?,
                usertoken: String?,
                age: Int,
                loginTime: String?,
                authenticationinfo: String?
            ) {
                // Because of the !! operators, a null name or token from the SDK throws here
                // before anything is stored.
                userName = username!!
                userToken = usertoken!!
                // The inherited three-argument login gets the token first and the user name in
                // both remaining positions.
                login(usertoken, username, username)
                FloatWindowManager.getInstance(activity).showFloat()
            }

            override fun onLoginFailure(erroInfo: String?) {
            }

            override fun onLoginCancel() {
            }
        })
    }

    override fun logout() {
        // User info is cleared before the listener is notified with joData's string form.
        removeUserInfo()
        send_logout_listen_success(joData.toString())
    }

    override fun game_info(infor: GameInfor) {
        setData(infor)

        val params = GameDataParams()

        params.username = userName
        params.token = userToken
        params.serverid = infor.service_id.toInt()
        params.servername = infor.service_name
        params.role_id = infor.role_id
        params.role_name = infor.role_name

        // A role_level that is not an integer, such as "12a", becomes level 0 instead of aborting
        // the update.
        val level = try {
            infor.role_level.toInt()
        }catch (e:Exception){
            0
        }

        params.game_level = level

        // createrole goes to gameRole and returns without a data refresh. enterserver sets op 1
        // and levelup sets op 2. Any other role_type still refreshes, with op left unset.
        when(infor.role_type){
            "createrole"->{
                sdkManager.gameRole(activity, params , object: GameRoleCallBack{
                    override fun reFreshOk() {

                    }

                    override fun reFreshFailure(erroInfo: String?) {
                    }
                })
                return
            }
            "enterserver"->{
                params.op = 1
            }
            "levelup"->{
                params.op = 2
            }
        }

        sdkManager.reFreshGameData(activity, params, object: GameDataReFreshCallBack{
            override fun reFreshOk() {
            }

            override fun reFreshFailure(erroInfo: String?) {
            }
        })

    }

    override fun logout_game(listen: LogoutGameListen) {
        // Any orientation other than landscape, including undefined, is sent as portrait.
        val isPortrait =
            activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        // 1 = portrait, 0 = landscape
        sdkManager.exit(activity, if (isPortrait) 1 else 0 , object : ExitCallBack{
            override fun onCancel() {

            }

            override fun onContinueGame() {

            }

            // Only onExit ends the app: the activity finishes and the process exits with status 0.
            // Cancel and continue leave the game running.
            override fun onExit() {
                activity.finish()
                exitProcess(0)
            }
        },null)

    }

    override fun set_game_id(game_id: String) {
    }

    override fun set_package_name(package_name: String) {
    }

    override fun child_pay(pay: MellerelPay) {
        val order  = PayParams()
        order.username = userName
        order.token = userToken
        order.amount = pay.money
        order.servername = pay.service_name
        order.role_id = pay.role_id
        order.role_name = pay.role_name
        order.product_name = pay.good_name
        // extendsinfo carries the current time in milliseconds as a decimal string.
        order.extendsinfo = System.currentTimeMillis().toString()
        order.out_trade_no = order_id
        sdkManager.pay(activity, order, object : PayCallBack{
            override fun onPaySuccess(message: String?) {
                Log.d(TAG, "PaySuccess")
                send_pay_listen_success(joPay.toString())
            }

            override fun onPayFailure(erroInfo: String?) {
                Log.d(TAG, "PayFailure ${erroInfo}")
                send_pay_listen_defeat(joPay.toString())
            }

            // A cancel is only logged. Unlike success and failure, it notifies neither pay
            // listener.
            override fun onPayCancel() {
                Log.d(TAG, "Pay Cancel")
            }
        })
    }

}
