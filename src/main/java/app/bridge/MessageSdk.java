/*
 * Singleton client that registers the app with a backend over HTTP and then opens a reconnecting
 * WebSocket to exchange payload messages, but only when the system reports a cloud environment and
 * the app's cid info is found. Control runs init, register, connectSocket. sendPayload builds a
 * SendMessage with a unique id, and sendMessage writes it and schedules a retry on a single-thread
 * scheduler. A socket frame that echoes a tracked id acks it through handleSendResult, which
 * cancels the retry and calls the per-message PayCallback. Frames with unknown ids go to the
 * MessageCallback listener.
 */
package app.bridge;

import app.bridge.util.LogUtil;
import app.bridge.util.SystemUtil;
import app.bridge.model.AppInfo;
import app.bridge.model.CidInfo;
import app.bridge.model.DeviceInfo;
import app.bridge.model.Header;
import app.bridge.model.PayResult;
import app.bridge.model.RegisterRequest;
import app.bridge.model.RegisterResponse;
import app.bridge.model.SdkInfo;
import app.bridge.model.SendMessage;
import app.bridge.model.SendRecord;
import app.bridge.model.SocketConfig;

import app.config.ApiEndpoints;
import app.websocket.ReconnectingWebSocket;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.caldarex.messagesdk.http.HttpRequest;
import com.caldarex.messagesdk.http.HttpRequestTask;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessageSdk {
    private static final String TAG = "MessageSdk";
    /**
     * Guarded by the class lock in getInstance; the first call's package name and key are used,
     * and later arguments are ignored.
     */
    private static MessageSdk instance = null;
    private CidInfo cidInfo;
    private String uid;
    protected MessageCallback callback;
    private String accessKeyId;
    private String packageName;
    /**
     * Per-message result callbacks keyed by message id, removed once a result is reported.
     */
    private ConcurrentHashMap<String, PayCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private ReconnectingWebSocket socketClient;
    /**
     * Counts register results, failed or answered, and is not reset anywhere in this class, so
     * register retries stop once it reaches 2.
     */
    private int registerCount;
    private Gson gson;
    private SocketConfig socketConfig;
    /**
     * Retry state per message id (retry count and scheduled future), kept while a send awaits an
     * ack.
     */
    private ConcurrentHashMap<String, SendRecord> sentMessages = new ConcurrentHashMap<>();
    private String sign;
    /**
     * One thread runs every scheduled retry, so retries never run concurrently with each other.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private long lastSendTime;
    private long lastIdTime;
    private String lastPayload;
    private boolean isRunningCloud = false;
    private boolean isRegistering = false;

    private MessageSdk(String packageName, String accessKeyId) {
        // Field initializers run before the constructor body, so socketListener is already set
        // when passed here.
        this.socketClient = new ReconnectingWebSocket(this.socketListener);
        init(packageName, accessKeyId);
    }

    public static MessageSdk getInstance(String packageName, String accessKeyId) {
        synchronized (MessageSdk.class) {
            if (instance == null) {
                instance = new MessageSdk(packageName, accessKeyId);
            }
            return instance;
        }
    }

    private void init(String packageName, String accessKeyId) {
        this.uid = "";
        this.packageName = packageName;
        this.accessKeyId = accessKeyId;
        this.isRunningCloud = false;
        String systemInfo = SystemUtil.getSystemInfo();
        LogUtil.w(TAG, "systemInfo:" + systemInfo);
        // Off cloud, isRunningCloud stays false and nothing is registered, so sendPayload later
        // returns null.
        if (!"cloud".equals(systemInfo)) {
            Log.w(TAG, "isRunningCloud = false");
            return;
        }
        this.isRunningCloud = true;
        this.cidInfo = SystemUtil.getCidInfo(packageName);
        if (this.cidInfo == null) {
            LogUtil.w(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
            return;
        }
        this.gson = new Gson();
        SystemUtil.saveCid(this.cidInfo.getCid());
        register();
    }

    private synchronized void register() {
        // Prevents overlapping HTTP registrations; the flag is cleared in onResult before any
        // retry.
        if (this.isRegistering) {
            LogUtil.w(TAG, "isRegistering------");
            return;
        }
        if (this.cidInfo == null) {
            // Later calls from connectSocket or sendMessage get another chance to load cid info if
            // init failed to.
            this.cidInfo = SystemUtil.getCidInfo(this.packageName);
        }
        if (this.cidInfo == null) {
            LogUtil.w(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
        } else if (this.accessKeyId != null) {
            this.isRegistering = true;
            HttpRequest param = new HttpRequest();
            param.setType(2);
            param.setUrl(ApiEndpoints.host);

            AsyncTask<HttpRequest, String, String> task = new HttpRequestTask() {
                public String getRequestData() {
                    RegisterRequest registerRequest = new RegisterRequest();
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAccessKeyId(accessKeyId);
                    appInfo.setCid(cidInfo.getCid());
                    appInfo.setDeviceId(cidInfo.getDeviceId());
                    appInfo.setUid(uid);
                    appInfo.setPackageName(packageName);
                    appInfo.setSign(cidInfo.getSign());
                    Header header = new Header();
                    header.setCommand(106);
                    registerRequest.setHeader(header);
                    registerRequest.setDeviceInfo(new DeviceInfo());
                    registerRequest.setSdkInfo(new SdkInfo());
                    registerRequest.setAppInfo(appInfo);
                    return gson.toJson(registerRequest);
                }

                public void onResult(int status, String response) {
                    super.onResult(status, response);
                    // Cleared before the retries below so that the nested register call is not
                    // rejected as already running.
                    isRegistering = false;

                    RegisterResponse regResponse = null;
                    if (status != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response)) {
                        LogUtil.w(TAG, "requestRegister-onError:code =" + status + ";response = " + response);
                        registerCount = registerCount + 1;
                        // Example: the first failure raises registerCount from 0 to 1, and 1 < 2
                        // retries; the second raises it to 2 and stops.
                        if (registerCount < 2) {
                            register();
                            return;
                        }
                        return;
                    }
                    try {
                        regResponse = gson.fromJson(response, RegisterResponse.class);
                    } catch (Exception e) {
                        LogUtil.i(TAG, e.toString());
                    }
                    registerCount++;
                    if (regResponse == null) {
                        if (registerCount < 2) {
                            register();
                        }
                    } else if (regResponse.getCode() == 0) {
                        socketConfig = regResponse.getData();
                        sign = socketConfig.getSign();
                        connectSocket();
                    } else if (registerCount < 2) {
                        register();
                    }
                }
            };
            // On Honeycomb and later, plain execute runs tasks serially, so the parallel pool is
            // requested explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                return;
            }
            task.execute(param);
        } else {
            LogUtil.w(TAG, "accessKeyId can not be null,please init MessageSdk with accessKeyId!");
        }
    }

    private void connectSocket() {
        if (this.socketConfig == null) {
            register();
        } else if (this.cidInfo != null) {
            // The cid gets an "m_" prefix, e.g. cid "abc" becomes "cid=m_abc", matching the key
            // set on each SendMessage.
            String query = String.format("uid=%s&cid=%s%s&did=%s&appId=%s&packageName=%s&sign=%s", uid, "m_", cidInfo.getCid(), cidInfo.getDeviceId(), accessKeyId, packageName, sign);
            socketClient.connect(socketConfig.getUrl() + "?" + query, cidInfo.getCid(), sign, packageName);
        } else {
            LogUtil.w(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
        }
    }

    /**
     * Returns null when not on cloud, when cid info is missing, or when the payload is dropped as
     * a repeat.
     */
    public PayResult sendPayload(String payload, PayCallback callback) {
        PayResult payResult = null;
        if (!this.isRunningCloud) {
            LogUtil.w(TAG, "isRunningCloud is false");
        } else if (this.cidInfo == null) {
            LogUtil.w(TAG, "cidInfo can not be null, make sure get cidInfo correctly!");
        } else {
            // Drop an identical payload repeated within 200 ms
            if (System.currentTimeMillis() - this.lastSendTime < 200 && TextUtils.equals(payload, this.lastPayload)) {
                LogUtil.w(TAG, "same payload in 200ms :" + payload);
            } else {
                this.lastSendTime = System.currentTimeMillis();
                this.lastPayload = payload;

                SendMessage message = new SendMessage();
                // The id is "M" plus epoch millis, moved past the last id's so that two sends
                // within the same millisecond get different ids.
                this.lastIdTime = Math.max(System.currentTimeMillis(), this.lastIdTime + 1);
                // Example: two sends at clock 5000 get M5000 and M5001, and a third at 5001 gets
                // M5002.
                String id = "M" + this.lastIdTime;
                message.setId(id);
                message.setPayload(payload);
                message.setKey("m_" + this.cidInfo.getCid());
                message.setCid(this.cidInfo.getCid());
                message.setType(1);
                message.setUid(this.uid);
                message.setStatus(0);

                payResult = new PayResult(id, payload);

                sendMessage(message);
                // A callback is stored only while fewer than 100 sends are tracked, and this
                // message's own record already counts, so past that limit no result is reported.
                if (this.sentMessages.size() < 100 && callback != null) {
                    this.pendingCallbacks.put(id, callback);
                }
            }
        }
        return payResult;
    }

    private void sendMessage(final SendMessage message) {
        // Each call, including each retry, either writes the frame or triggers register or
        // connectSocket, and then updates the retry record.
        if (this.socketConfig == null) {
            LogUtil.w(TAG, "try to register again...");
            register();
        } else if (this.socketClient.isConnected()) {
            try {
                String payloadMsg = this.gson.toJson(message);
                this.socketClient.send(payloadMsg);
                LogUtil.i(TAG, "socket send message-" + payloadMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w(TAG, "try to connect socket again...");
            connectSocket();
        }
        // Retry up to twice, then report failure
        SendRecord record = this.sentMessages.get(message.getId());
        if (record != null) {
            // Trace: the first call creates a record with count 1 and schedules a retry in 2 s;
            // that retry raises it to 2 and schedules again; the call at about 4 s sees 2 and
            // reports failure. So a message is attempted at most three times.
            if (record.getRetryCount() >= 2) {
                handleSendResult(false, message);
                return;
            }
            record.setRetryCount(record.getRetryCount() + 1);
        } else {
            record = new SendRecord();
            record.setRetryCount(1);
        }
        // Past 100 tracked sends a new message is neither stored nor retried: it is sent once.
        if (this.sentMessages.size() < 100 || this.sentMessages.containsKey(message.getId())) {
            record.setFuture(scheduleRetry(message));
            this.sentMessages.put(message.getId(), record);
        }
    }

    private Future scheduleRetry(final SendMessage message) {
        // The returned future is kept in the SendRecord so an ack can cancel the pending retry.
        return this.scheduler.schedule(new Runnable() {
            public void run() {
                sendMessage(message);
            }
        }, 2, TimeUnit.SECONDS);
    }

    private void handleSendResult(boolean result, SendMessage message) {
        LogUtil.i(TAG, "sendMessageResult-" + result + "-" + message.getId() + "-" + message.getPayload());
        // Records are stored only together with a scheduled future, so a tracked entry is
        // cancelled and removed here.
        if (this.sentMessages.containsKey(message.getId())) {
            Future future = this.sentMessages.get(message.getId()).getFuture();
            if (future != null) {
                future.cancel(true);
                this.sentMessages.remove(message.getId());
            }
        }
        if (this.pendingCallbacks.containsKey(message.getId())) {
            // The callback is called before its entry is removed, on whichever thread reported the
            // result.
            this.pendingCallbacks.get(message.getId()).onResult(result, message.getId());
            this.pendingCallbacks.remove(message.getId());
        }
    }

    public void disconnect() {
        if (this.socketClient != null) {
            this.socketClient.disconnect();
        }
    }

    public void setListener(MessageCallback listener) {
        this.callback = listener;
    }

    /**
     * A frame whose id is a tracked send acks it; any other frame goes to the listener.
     */
    private MessageHandler socketListener = new MessageHandler() {
        @Override
        public void onMessage(String data) {
            try {
                // A frame that is not valid SendMessage JSON, or that parses to null, throws here
                // and is logged and dropped.
                SendMessage message = gson.fromJson(data, SendMessage.class);
                if (sentMessages.containsKey(message.getId())) {
                    handleSendResult(true, message);
                } else if (callback != null) {
                    callback.onResult(new PayResult(message.getId(), message.getPayload()));
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "bad socket frame: " + data);
            }
        }
    };

    public String getPackageSign() {
        return SystemUtil.getPackageSign(this.packageName);
    }

    public boolean isRunningCloud() {
        return this.isRunningCloud;
    }
}
