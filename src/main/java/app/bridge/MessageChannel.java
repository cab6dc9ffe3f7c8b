/*
 * Wraps a singleton message-channel library. The constructor starts initialization, and on init
 * success it sends a "get_extra" command, stores the reply's "extra" field and only then signals
 * onSuccess. Incoming messages are posted to the UI thread and passed to the handler given to
 * setCallback. send, isConnected and disconnect all go through the same library instance returned
 * by getInstance.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;

import app.util.Md5Hex;

import org.json.JSONObject;

/**
 * Bridge over the caldarex message channel with the same surface as CloudAppConnector.
 */
public class MessageChannel {
    private MessageHandler callback;
    private String extraInfo;

    public MessageChannel(final Activity activity, final ConnectionListener listener) {
        this.extraInfo = null;
        this.callback = null;

        // The token hashes the package name plus nanoTime, so it differs on each construction;
        // senderId hashes only the package name, so it stays the same across runs.
        final String token = Md5Hex.md5(String.format("%s:%d", activity.getPackageName(), System.nanoTime()));
        final String senderId = Md5Hex.md5(activity.getPackageName());

        com.caldarex.msgchannel.api.MessageChannel.getInstance().init(activity, token, senderId, new com.caldarex.msgchannel.api.ChannelListener() {
            @Override
            public void onFailure(int type, String msg) {
                listener.onError(String.format("%d: %s", type, msg));
            }

            @Override
            public void onMessage(String tag, com.caldarex.msgchannel.api.Message2 msg) {
                final String text = msg.text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessage(text);
                    }
                });
            }

            @Override
            public void onInitSuccess() {
                com.caldarex.msgchannel.api.MessageChannel.getInstance().sendCmd("get_extra", new com.caldarex.msgchannel.api.MessageCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        // An empty reply sets "" while JSON without an "extra" key leaves
                        // extraInfo null, so getExtra returns "" for an empty or unparsable answer
                        // and null for a missing key or before any reply.
                        if (TextUtils.isEmpty(msg)) {
                            extraInfo = "";
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                if (jsonObject.has("extra")) {
                                    extraInfo = jsonObject.getString("extra");
                                }
                            } catch (Exception e) {
                                extraInfo = "";
                                e.printStackTrace();
                            }
                        }
                        // onSuccess fires after the extra reply is handled, including when parsing
                        // failed, so getExtra is already settled when the listener hears it.
                        listener.onSuccess("initMessage");
                    }
                });
            }

            @Override
            public void onError(int reason) {
            }

            @Override
            public void onWarning(int warn, String message) {
            }
        });
    }

    /**
     * Reads a system property by reflection on the hidden SystemProperties class; any failure,
     * such as a missing class or method, returns defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean isCloudEnv() {
        // Only the exact string "true" counts; an unset property yields "" and so false.
        return "true".equals(getSystemProperty("persist.sys.byte_cloud_env", ""));
    }

    public void disconnect() {
        com.caldarex.msgchannel.api.MessageChannel.getInstance().destroy();
    }

    public void setCallback(MessageHandler callback) {
        this.callback = callback;
    }

    public boolean send(String s) {
        try {
            // True means buildMessage returned without throwing, not that the message was
            // delivered.
            com.caldarex.msgchannel.api.MessageChannel.getInstance().buildMessage(s, true, 6000L);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getExtra() {
        return this.extraInfo;
    }

    public boolean isConnected() {
        return com.caldarex.msgchannel.api.MessageChannel.getInstance().isConnected();
    }
}
