/*
 * Process-wide singleton that owns one channel delegate, created by init and dropped by destroy,
 * and forwards sends and status checks to it. init releases any previous delegate, builds a new
 * one with the listener and resumes it, then registers a broadcast receiver whose two actions
 * either rebind the delegate or stop it. Until init has run, isConnected returns false,
 * buildMessage returns null and sendCmd does nothing.
 */
package com.caldarex.msgchannel.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.message.client.MessageChannelDelegate;
import app.util.ChannelLogger;

public class MessageChannel {
    private static MessageChannel INSTANCE = new MessageChannel();

    private Context appContext;

    private MessageChannelDelegate channelClient;

    /**
     * Set by init when it replaced an existing delegate; the next release broadcast only clears it
     * instead of stopping the new delegate.
     */
    private boolean wasConnected;

    private StatusReceiver statusReceiver;

    public static MessageChannel getInstance() {
        return INSTANCE;
    }

    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelLogger.debug("onReceive BroadCast: " + intent.getAction());
            switch (intent.getAction()) {
                case "com.volcengine.messagechannel.MCS_RELEASE_CHANNEL":
                    // A release broadcast right after re-initialising is consumed here, so it does
                    // not stop the newly created delegate; later ones stop it.
                    if (wasConnected) {
                        wasConnected = false;
                    } else {
                        channelClient.stopState();
                    }
                    break;
                case "com.volcengine.messagechannel.MCS_INIT":
                    channelClient.rebindState();
                    break;
                default:
                    ChannelLogger.warn("unknown broadcast action: " + intent.getAction());
                    break;
            }
        }
    }

    public void init(Context context, String channelUid, String accessKey, ChannelListener callback) {
        ChannelLogger.debug("init, channelUid: " + channelUid);

        wasConnected = channelClient != null;
        if (channelClient != null) {
            channelClient.release();
        }

        // The application context is kept so that destroy can unregister the receiver from the
        // same context it was registered on.
        this.appContext = context.getApplicationContext();
        this.channelClient = new MessageChannelDelegate(context, channelUid, accessKey);

        this.channelClient.setCallback(callback);
        this.channelClient.resume();

        registerStatusReceiver();
    }

    private void registerStatusReceiver() {
        ChannelLogger.debug("monitorMCSStatus");
        // The same receiver instance is reused across init calls and registered again on each
        // call.
        if (statusReceiver == null) {
            statusReceiver = new StatusReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.volcengine.messagechannel.MCS_INIT");
        intentFilter.addAction("com.volcengine.messagechannel.MCS_RELEASE_CHANNEL");
        this.appContext.registerReceiver(statusReceiver, intentFilter);
    }

    public boolean isConnected() {
        return channelClient != null ? channelClient.isServiceConnected() : false;
    }

    /**
     * Sends the text through the delegate and returns the sent message so the caller has its
     * generated mid; reliability and timeOut are passed through unchanged.
     */
    public Message2 buildMessage(String text, boolean reliability, long timeOut) {
        Message2 msg = null;
        if (channelClient != null) {
            msg = new Message2();
            msg.text = text;
            channelClient.sendMessage(msg, reliability, timeOut);
        }

        return msg;
    }

    public void destroy() {
        ChannelLogger.debug("destroy");
        if (statusReceiver != null && appContext != null) {
            appContext.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        if (channelClient != null) {
            channelClient.release();
            channelClient = null;
        }
    }

    public void sendCmd(String text, MessageCallback callback) {
        if (channelClient != null && callback != null) {
            // Status 1 for empty or null text, 2 when the service is not connected; with no
            // delegate or a null callback nothing is reported.
            if (TextUtils.isEmpty(text)) {
                callback.onResult(1, "Bad cmd !");
            } else {
                if (!channelClient.isServiceConnected()) {
                    callback.onResult(2, "no connections !");
                    return;
                }
                // The callback is attached to the delegate before the command is sent as a system
                // message.
                channelClient.setExtraListener(callback);
                CmdMessage vecmd = new CmdMessage(text);
                channelClient.sendSystemMessage(vecmd);
            }
        }
    }
}
