/*
 * Keeps a client link to a bound message service and tracks it with five states: idle, binding,
 * connected, reconnecting and stopped. resume binds the service, onServiceConnected swaps binders
 * with it, and a sniffer packet resent every 500 ms waits for the reply that moves the state to
 * connected. Sends that fail are queued, up to 200, and replayed on entering the connected state.
 * All timers (sniffer, heartbeat, reconnect, ack timeouts) live on one main-looper ClientHandler
 * that reads this object's package-private fields. release tears all of this down and nulls that
 * handler.
 */
package app.message.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.msgchannel.ipc.ConnectionManager;
import app.util.ChannelLogger;
import app.util.UuidGenerator;

import com.caldarex.msgchannel.api.ChannelListener;
import com.caldarex.msgchannel.api.CmdMessage;
import com.caldarex.msgchannel.api.Constant;
import com.caldarex.msgchannel.api.Message2;
import com.caldarex.msgchannel.api.MessageCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelDelegate {
    /**
     * clientVersion is compared against this peer version to decide on heartbeats, and the value
     * is stamped on outgoing data, system, heartbeat and sniffer packets.
     */
    static final int MCC_VERSION_20220813 = 20220813;
    private ConnectionManager serviceProxy;
    private String userId;
    /**
     * Set on the first binder connection after construction or release, so a new session id and
     * the sniffer loop start once per lifetime.
     */
    private boolean binderFirstConnected = false;
    MessageCallback extraListener = null;
    ChannelListener callback = null;
    private final ClientState idleState = new IdleState();
    private final ClientState connectedState = new ConnectedState();
    private final ClientState reconnectingState = new ReconnectingState();
    private final ClientState stoppedState = new StoppedState();
    private final ClientState bindingState = new BindingState();
    /**
     * Transitions run exitState on the old state, assign this field, then call enter on the new
     * one; ClientHandler and the public entry points read it.
     */
    ClientState state = this.idleState;
    /**
     * Messages whose send returned non-zero, oldest first, drained on entering ConnectedState.
     */
    private LinkedList<PendingMessage> pendingMessages = new LinkedList<>();
    Handler mainHandler = null;
    private String accessKey;
    private Context appContext = null;
    private String packageName;
    private String sessionId;
    private Constant.Role role;
    private boolean destroyed = false;
    private boolean initSuccess = false;
    private MessageChannelClient dataHandler = null;
    private Map<String, Message2> pendingAcks = null;
    private boolean serviceConnected = false;
    /**
     * -1 until the first received packet sets it from that packet's version string, or 0 when the
     * string is empty; release resets it to -1.
     */
    int clientVersion = -1;
    /**
     * Heartbeat ticks sent since the last type-106 packet.
     */
    int heartbeatMisses = 0;
    int maxHeartbeatMisses = 3;
    private ServiceConnection serviceConnection = null;

    /**
     * Initial state: rebind leads to binding, onConnected to connected and stop to stopped; fail
     * is only logged.
     */
    private class IdleState implements ClientState {
        final MessageChannelDelegate owner;

        private IdleState() {
            this.owner = MessageChannelDelegate.this;
        }

        @Override
        public void rebind() {
            ChannelLogger.debug("state: " + IdleState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.bindingState;
            this.owner.state.enter();
        }

        @Override
        public void onConnected() {
            ChannelLogger.debug("state: " + IdleState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.connectedState;
            this.owner.state.enter();
        }

        @Override
        public void enter() {
            ChannelLogger.debug("enter " + IdleState.class.getSimpleName());
        }

        @Override
        public void fail(int reason) {
            ChannelLogger.debug("state: " + IdleState.class.getSimpleName() + ", reason: " + reason);
        }

        @Override
        public void stop() {
            exitState();
            this.owner.state = this.owner.stoppedState;
            this.owner.state.enter();
            ChannelLogger.debug("state: " + IdleState.class.getSimpleName());
        }

        public void exitState() {
            ChannelLogger.debug("exit " + IdleState.class.getSimpleName());
        }
    }

    /**
     * Package-private because ClientHandler tests for it; sendMessage works only in this state,
     * and rebind or a repeated onConnected is only logged.
     */
    class ConnectedState implements ClientState {
        final MessageChannelDelegate owner;

        private ConnectedState() {
            this.owner = MessageChannelDelegate.this;
        }

        @Override
        public void rebind() {
            ChannelLogger.error("state: " + ConnectedState.class.getSimpleName());
        }

        @Override
        public void onConnected() {
            ChannelLogger.debug("state: " + ConnectedState.class.getSimpleName());
        }

        @Override
        public void enter() {
            ChannelLogger.debug("enter " + ConnectedState.class.getSimpleName());
            ChannelLogger.info("VeMessageChannelClient", "mClientVersion: " + this.owner.clientVersion);
            // Peers below the heartbeat version get no heartbeat loop.
            if (this.owner.clientVersion >= MessageChannelDelegate.MCC_VERSION_20220813) {
                this.owner.sendHeartbeat();
                this.owner.startHeartbeat();
            }
            ChannelLogger.warn("reconnect succcess, pendingSize=" + this.owner.pendingMessages.size());
            // The queue is copied and cleared before replay because sendMessage and
            // sendSystemMessage enqueue again anything that fails, which would change the list
            // during iteration.
            List<PendingMessage> messages = new ArrayList<>(this.owner.pendingMessages);
            this.owner.pendingMessages.clear();
            for (PendingMessage msg : messages) {
                if (msg.message instanceof CmdMessage) {
                    this.owner.sendSystemMessage((CmdMessage) msg.message);
                } else {
                    // Replayed data messages get a fixed 30000 ms ack timeout, whatever timeout
                    // they were first sent with.
                    this.owner.sendMessage(msg.message, msg.ackRequired, 30000L);
                }
            }
            if (this.owner.callback != null) {
                // onError 1 marks reaching the connected state; reconnecting uses 2 and stopped
                // uses 3.
                this.owner.callback.onError(1);
            }
        }

        /**
         * Any reason moves to reconnecting; the reconnect timer is started by the outer fail
         * method, not by this transition.
         */
        @Override
        public void fail(int reason) {
            ChannelLogger.debug("state: " + ConnectedState.class.getSimpleName() + ", reason: " + reason);
            exitState();
            this.owner.state = this.owner.reconnectingState;
            this.owner.state.enter();
        }

        @Override
        public void stop() {
            ChannelLogger.debug("state: " + ConnectedState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.stoppedState;
            this.owner.state.enter();
        }

        public void exitState() {
            ChannelLogger.debug("exit " + ConnectedState.class.getSimpleName());
        }
    }

    /**
     * Waits for onConnected to return to connected; rebind and further failures are ignored.
     */
    private class ReconnectingState implements ClientState {
        final MessageChannelDelegate owner;

        private ReconnectingState() {
            this.owner = MessageChannelDelegate.this;
        }

        @Override
        public void rebind() {
            ChannelLogger.error("state: " + ReconnectingState.class.getSimpleName());
        }

        @Override
        public void onConnected() {
            ChannelLogger.debug("state: " + ReconnectingState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.connectedState;
            this.owner.state.enter();
        }

        @Override
        public void enter() {
            ChannelLogger.debug("enter " + ReconnectingState.class.getSimpleName());
            if (this.owner.callback != null) {
                this.owner.callback.onError(2);
            }
        }

        @Override
        public void fail(int reason) {
            ChannelLogger.debug("state: " + ReconnectingState.class.getSimpleName() + ", reason: " + reason);
        }

        @Override
        public void stop() {
            ChannelLogger.debug("state: " + ReconnectingState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.stoppedState;
            this.owner.state.enter();
        }

        public void exitState() {
            ChannelLogger.debug("exit " + ReconnectingState.class.getSimpleName());
        }
    }

    /**
     * Entering it releases every resource; only rebind leaves it, going to binding.
     */
    private class StoppedState implements ClientState {
        final MessageChannelDelegate owner;

        private StoppedState() {
            this.owner = MessageChannelDelegate.this;
        }

        @Override
        public void rebind() {
            ChannelLogger.debug("state: " + StoppedState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.bindingState;
            this.owner.state.enter();
        }

        @Override
        public void onConnected() {
            ChannelLogger.debug("state: " + StoppedState.class.getSimpleName());
        }

        @Override
        public void enter() {
            ChannelLogger.debug("enter " + StoppedState.class.getSimpleName());
            if (this.owner.callback != null) {
                this.owner.callback.onError(3);
            }
            // release sets destroyed and nulls mainHandler; BindingState.enter recreates the
            // handler and clears the flag.
            this.owner.release();
        }

        @Override
        public void stop() {
            ChannelLogger.debug("state: " + StoppedState.class.getSimpleName());
        }

        @Override
        public void fail(int reason) {
            ChannelLogger.debug("state: " + StoppedState.class.getSimpleName() + ", reason: " + reason);
        }

        public void exitState() {
            ChannelLogger.debug("exit " + StoppedState.class.getSimpleName());
        }
    }

    private class BindingState implements ClientState {
        final MessageChannelDelegate owner;

        private BindingState() {
            this.owner = MessageChannelDelegate.this;
        }

        @Override
        public void rebind() {
            ChannelLogger.error("state: " + BindingState.class.getSimpleName());
        }

        @Override
        public void onConnected() {
            ChannelLogger.debug("state: " + BindingState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.connectedState;
            this.owner.state.enter();
        }

        @Override
        public void enter() {
            ChannelLogger.debug("enter " + BindingState.class.getSimpleName());
            // Cleared so that reconnect, which checks this flag, works again after a stop.
            this.owner.destroyed = false;
            // Rebuilds the handler, data client, ack map and service connection from the context,
            // user id and key kept from the constructor.
            this.owner.initialize(this.owner.appContext, this.owner.userId, this.owner.accessKey);
            this.owner.resume();
        }

        @Override
        public void fail(int reason) {
            ChannelLogger.debug("state: " + BindingState.class.getSimpleName() + ", reason: " + reason);
        }

        @Override
        public void stop() {
            ChannelLogger.debug("state: " + BindingState.class.getSimpleName());
            exitState();
            this.owner.state = this.owner.stoppedState;
            this.owner.state.enter();
        }

        public void exitState() {
            ChannelLogger.debug("exit " + BindingState.class.getSimpleName());
        }
    }

    /**
     * Each state handles every event itself and makes its own transitions by swapping owner.state
     * and calling enter on the new one.
     */
    interface ClientState {
        void enter();

        void fail(int i);

        void onConnected();

        void rebind();

        void stop();
    }

    /**
     * Starts idle and prepares everything without binding; resume or rebindState starts the
     * connection.
     */
    public MessageChannelDelegate(Context context, String userId, String key) {
        this.idleState.enter();
        initialize(context, userId, key);
    }

    /**
     * Runs from the constructor and again from BindingState.enter, so each call replaces the
     * handler, data client, ack map and ServiceConnection; the role is always GAME.
     */
    private void initialize(Context context, String userId, String key) {
        ChannelLogger.debug("MessageChannelDelegate, userId: " + userId);
        ChannelLogger.debug("MCC_Version : 1.0.7-lite");
        this.appContext = context.getApplicationContext();
        this.packageName = context.getPackageName();
        this.userId = userId;
        this.role = Constant.Role.GAME;
        this.accessKey = key;
        this.pendingAcks = new ConcurrentHashMap<>();
        initHandler();
        this.dataHandler = new MessageChannelClient(this);
        this.dataHandler.setListener(new MessageChannelClient.Listener() {
            @Override
            public void onError(int code, String desc) {
                onFailed(code, desc);
            }

            @Override
            public void onStreamAdded(String uid) {
                postClientMessage(uid);
            }

            @Override
            public void onMessageReceived(String srcUserId, String receiver, String msg) {
                ChannelLogger.debug("+++DataHandler onMessage from " + srcUserId + " to " + receiver + " message " + msg);
                // The sender role comes from the source user id: CLIENT text goes through
                // onMessage, SYSTEM text is parsed as a command and posted as what 3, and any
                // other role is dropped.
                Constant.Role sender = Constant.Role.who(srcUserId);
                if (sender == Constant.Role.CLIENT) {
                    onMessage(msg);
                } else if (sender == Constant.Role.SYSTEM) {
                    CmdMessage cmd = CmdMessage.fromJson(msg);
                    postCommand(cmd);
                }
            }
        });
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ChannelLogger.debug("onServiceConnected");
                serviceProxy = ConnectionManager.Stub.asInterface(service);
                try {
                    IBinder serviceMessenger = dataHandler.getBinder();
                    // connect returns the peer's binder; a null result means the key was refused
                    // and is reported as code 5 without marking the binder connected.
                    IBinder handShake = serviceProxy.connect(userId, packageName, accessKey, serviceMessenger);
                    if (handShake == null) {
                        onFailed(5, "Verified failed, check the accessKey");
                        return;
                    }
                    dataHandler.bindMessenger(handShake);
                } catch (RemoteException e) {
                    ChannelLogger.error("onServiceConnected: " + e.getMessage());
                    // A remote failure is only logged; the state does not change.
                    return;
                }
                onBinderConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ChannelLogger.warn("onServiceDisconnected thread:" + Thread.currentThread());
                // Reason 2 moves a connected client to reconnecting and starts the reconnect loop.
                fail(2);
            }
        };
    }

    private void initHandler() {
        this.mainHandler = new ClientHandler(this, Looper.getMainLooper());
        ChannelLogger.debug("initHandler mMainThreadHandler: " + this.mainHandler);
    }

    private void sendAck(Message2 message) {
        ChannelLogger.debug("---ackMessage " + message);
        // Type 1 marks an acknowledgement whose ackId is the received mid; the other side looks it
        // up in its pending ack map.
        MessagePacket ackPacket = new MessagePacket(1);
        ackPacket.setUserId(this.userId);
        ackPacket.setAckId(message.mid);
        send(Constant.Role.CLIENT, ackPacket);
    }

    /**
     * Binds only when exactly one service in the fixed package answers the fixed action; no match,
     * several matches or any exception give false, which resume reports as code 1.
     */
    private boolean bindMessageService(Context context) {
        boolean ok = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent target = new Intent("com.bytedance.vemsgchannelservice.message.ConnectionService");
            target.setPackage("com.bytedance.vemsgchannelservice");
            List<ResolveInfo> infos = packageManager.queryIntentServices(target, 0);
            if (infos.size() == 1) {
                ResolveInfo info = infos.get(0);
                String pkg = info.serviceInfo.packageName;
                String cls = info.serviceInfo.name;
                target.setComponent(new ComponentName(pkg, cls));
                ok = context.bindService(target, this.serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex) {
            ChannelLogger.error(Log.getStackTraceString(ex));
        }
        return ok;
    }

    void handleReceivedMessage(MessagePacket serviceMessage) {
        ChannelLogger.verbose("handleReceiveMessage: " + serviceMessage);
        // Only the first packet sets the version: for example "20220813" enables heartbeats, while
        // an empty string gives 0 and disables them.
        if (this.clientVersion == -1) {
            if (!TextUtils.isEmpty(serviceMessage.getVersion())) {
                this.clientVersion = Integer.parseInt(serviceMessage.getVersion());
            } else {
                this.clientVersion = 0;
            }
        }
        switch (serviceMessage.getType()) {
            // Types 0 (ack wanted) and 3 (no ack) both deliver text; onMessage already sent the
            // ack for type 0.
            case 0:
            case 3:
                ChannelLogger.warn("onMessage.type:TYPE_TEXT, onMessage:" + serviceMessage);
                if (this.callback != null) {
                    this.callback.onMessage(serviceMessage.getUserId(), serviceMessage.getMessage());
                }
                return;
            case 1:
                ChannelLogger.warn("onMessage.type:TYPE_ACK, onMessage:" + serviceMessage);
                // The warning fires only while the what-7 timeout for that mid is still queued, so
                // an ack arriving after the timeout produces no second callback.
                Message2 acked = this.pendingAcks.remove(serviceMessage.getAckId());
                if (acked != null && this.callback != null && this.mainHandler.hasMessages(7, acked.mid)) {
                    this.mainHandler.removeMessages(7, acked.mid);
                    this.callback.onWarning(0, serviceMessage.getAckId());
                }
                return;
            case 4:
                ChannelLogger.debug("mMainThreadHandler " + this.mainHandler + " sniffer :isInitSuccess " + this.initSuccess);
                // A type-4 packet stops the sniffer loop; only the first one after init moves the
                // state and reports onInitSuccess.
                this.mainHandler.removeMessages(4);
                if (!this.initSuccess) {
                    this.initSuccess = true;
                    this.state.onConnected();
                    if (this.callback != null) {
                        this.callback.onInitSuccess();
                    }
                    return;
                }
                return;
            case 5:
            default:
                return;
            case 106:
                // A type-106 packet resets the heartbeat miss count, and in reconnecting or
                // binding it also moves the state back to connected.
                this.state.onConnected();
                this.heartbeatMisses = 0;
                return;
            case 105:
                // A type-105 packet completes init in the same way as the first type-4 packet.
                if (!this.initSuccess) {
                    this.initSuccess = true;
                    this.state.onConnected();
                    if (this.callback != null) {
                        this.callback.onInitSuccess();
                    }
                    return;
                }
                return;
        }
    }

    private void enqueuePending(Message2 message, boolean needAckable) {
        this.pendingMessages.add(new PendingMessage(message, needAckable));
        // The 201st entry evicts the oldest, so at most 200 messages wait for replay.
        if (this.pendingMessages.size() > 200) {
            this.pendingMessages.removeFirst();
        }
    }

    /**
     * Code 1 (service not found) clears serviceConnected and reports 4; code 3 reports 3 with a
     * fixed description; any other code passes through with its own text.
     */
    private void onFailed(int code, String desc) {
        ChannelLogger.error("onFailed, code: " + code + ", msg: " + desc);
        if (code != 1) {
            if (code != 3) {
                if (this.callback != null) {
                    this.callback.onFailure(code, desc);
                }
                return;
            }
            if (this.callback != null) {
                this.callback.onFailure(3, "消息发送失败.");
            }
            return;
        }
        this.serviceConnected = false;
        if (this.callback != null) {
            this.callback.onFailure(4, "Not in cloud Runtime.");
        }
    }

    private void onBinderConnected() {
        ChannelLogger.info("VeMessageChannelClient", "");
        // On the main looper: marks the service connected, starts a session and the sniffer only
        // on the first connection, and cancels the reconnect loop.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                serviceConnected = true;
                ChannelLogger.info("VeMessageChannelClient", "mBinderFirstConnected: " + binderFirstConnected);
                if (!binderFirstConnected) {
                    binderFirstConnected = true;
                    sessionId = UuidGenerator.randomId();
                    sendSniffer();
                }
                cancelReconnect();
            }
        });
        ChannelLogger.info("VeMessageChannelClient", "mClientVersion: " + this.clientVersion);
        // Peers known to run an older version (not -1, which means nothing has been received yet)
        // move to connected as soon as the binder connects, without waiting for a sniffer reply.
        if (this.clientVersion < MCC_VERSION_20220813 && this.clientVersion != -1 && this.state != null) {
            this.state.onConnected();
        }
    }

    private void startHeartbeat() {
        ChannelLogger.info("VeMessageChannelClient", "");
        // The first tick is queued behind work already posted; ClientHandler then repeats it every
        // 2000 ms.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(5);
            }
        });
    }

    private void stopHeartbeat() {
        ChannelLogger.info("VeMessageChannelClient", "");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeMessages(5);
            }
        });
    }

    private void scheduleReconnect() {
        ChannelLogger.info("VeMessageChannelClient", "");
        // Skipped once destroyed, so nothing schedules reconnects after release.
        if (!this.destroyed) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(6);
                }
            });
        }
    }

    private void cancelReconnect() {
        ChannelLogger.info("VeMessageChannelClient", "");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeMessages(6);
            }
        });
    }

    /**
     * Called by each what-6 tick; does nothing while destroyed is set.
     */
    final void reconnect() {
        ChannelLogger.warn("call reconnect: destroy = " + this.destroyed);
        if (!this.destroyed) {
            resume();
        }
    }

    /**
     * Callers treat a non-zero result from the data client as not sent.
     */
    public int send(Constant.Role target, MessagePacket message) {
        ChannelLogger.verbose("send:" + message);
        return this.dataHandler.sendMessageTo(this.role, target, message.toJson());
    }

    public void resume() {
        if (!bindMessageService(this.appContext)) {
            // Code 1 reaches the callback as failure 4.
            onFailed(1, "service not found");
        }
    }

    /**
     * The state reacts first, then the reconnect loop starts and the heartbeat stops, all within
     * one post on the main looper.
     */
    public void fail(final int reason) {
        ChannelLogger.info("VeMessageChannelClient", "");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                state.fail(reason);
                scheduleReconnect();
                stopHeartbeat();
            }
        });
    }

    public void setExtraListener(MessageCallback listener) {
        this.extraListener = listener;
    }

    public void setCallback(ChannelListener listener) {
        this.callback = listener;
    }

    public void postCommand(CmdMessage command) {
        Message cmd = Message.obtain();
        cmd.what = 3;
        cmd.obj = command;
        this.mainHandler.sendMessage(cmd);
    }

    /**
     * Outside ConnectedState the callback gets failure 3 and nothing is queued. With needAckable
     * the packet is type 0 and a what-7 timeout carrying mid is armed; for example, with 30000 a
     * warning fires 30 s later unless the ack arrives first. Without it the packet is type 3.
     */
    public void sendMessage(Message2 message, boolean needAckable, long ackTimeout) {
        if (!(this.state instanceof ConnectedState)) {
            if (this.callback != null) {
                this.callback.onFailure(3, "not connected!");
            }
            return;
        }
        if (ackTimeout > 0) {
            MessagePacket packet = new MessagePacket(needAckable ? 0 : 3);
            packet.setUserId(this.userId);
            packet.setVersion(String.valueOf(MCC_VERSION_20220813));
            packet.setMessage(message);
            if (needAckable) {
                Message ackingMessage = Message.obtain();
                ackingMessage.what = 7;
                ackingMessage.obj = message.mid;
                this.pendingAcks.put(message.mid, message);
                this.mainHandler.sendMessageDelayed(ackingMessage, ackTimeout);
            }
            // A failed send is queued for replay while its ack timer and pendingAcks entry stay
            // armed.
            if (send(Constant.Role.CLIENT, packet) != 0) {
                enqueuePending(message, needAckable);
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onFailure(3, "Bad timeout!");
        }
    }

    /**
     * A parse failure reports code 7 and drops the text. For type 0 the ack goes out at once on
     * the calling thread, before the packet is handed to the main looper as what 1.
     */
    public void onMessage(String text) {
        ChannelLogger.debug("---onMessage " + text + ", mMainThreadHandler " + this.mainHandler);
        MessagePacket<Message2> packet = null;
        try {
            packet = MessagePacket.fromJson(text, Message2.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailure(7, "formating string:" + text);
            }
        }
        if (packet != null) {
            if (packet.getType() == 0) {
                sendAck(packet.getMessage());
            }
            Message received = Message.obtain();
            received.what = 1;
            received.obj = packet;
            this.mainHandler.sendMessage(received);
        }
    }

    /**
     * Resets the session flags so the next binding starts a fresh sniffer handshake, clears every
     * timer and nulls the handler, disconnects and unbinds (errors are only logged), and drops
     * queued messages and pending acks.
     */
    public void release() {
        this.destroyed = true;
        this.clientVersion = -1;
        this.binderFirstConnected = false;
        this.initSuccess = false;
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        this.dataHandler.release();
        if (this.serviceProxy != null) {
            try {
                this.serviceProxy.disconnect(this.userId);
            } catch (RemoteException ex) {
                ChannelLogger.warn(ex.getMessage());
            }
        }
        try {
            this.appContext.unbindService(this.serviceConnection);
        } catch (Exception ex) {
            ChannelLogger.warn(ex.getMessage());
        }
        this.pendingMessages.clear();
        if (this.pendingAcks != null) {
            this.pendingAcks.clear();
        }
    }

    /**
     * Type 2 goes to the SYSTEM role; failed sends are queued and replayed through this method on
     * entering connected.
     */
    public void sendSystemMessage(CmdMessage msg) {
        MessagePacket packet = new MessagePacket(2);
        packet.setUserId(this.userId);
        packet.setMessage(msg);
        packet.setVersion(String.valueOf(MCC_VERSION_20220813));
        if (send(Constant.Role.SYSTEM, packet) != 0) {
            enqueuePending(msg, false);
        }
    }

    public void postClientMessage(String userId) {
        Message connCmd = Message.obtain();
        connCmd.what = 2;
        connCmd.obj = userId;
        this.mainHandler.sendMessage(connCmd);
    }

    public boolean isServiceConnected() {
        return this.serviceConnected;
    }

    public boolean isConnected() {
        return this.state instanceof ConnectedState;
    }

    /**
     * Has effect only from idle or stopped; the other states log and ignore it.
     */
    public void rebindState() {
        ChannelLogger.debug("");
        this.state.rebind();
    }

    /**
     * Every state except stopped moves to stopped, which releases everything.
     */
    public void stopState() {
        ChannelLogger.debug("");
        this.state.stop();
    }

    public void sendHeartbeat() {
        ChannelLogger.verbose("---heartbeat");
        // Type 6 with empty text; incoming type-106 packets reset the miss counter.
        MessagePacket packet = new MessagePacket(6);
        Message2 message = new Message2();
        message.text = "";
        packet.setMessage(message);
        packet.setVersion(String.valueOf(MCC_VERSION_20220813));
        packet.setUserId(this.userId);
        send(Constant.Role.CLIENT, packet);
    }

    public void sendSniffer() {
        ChannelLogger.verbose("---sniffer");
        MessagePacket packet = new MessagePacket(4);
        Message2 message = new Message2();
        message.text = this.sessionId;
        packet.setMessage(message);
        packet.setVersion(String.valueOf(MCC_VERSION_20220813));
        packet.setUserId(this.userId);
        send(Constant.Role.CLIENT, packet);
        // Each call arms the next one 500 ms later, so the loop runs until a type-4 packet removes
        // message 4.
        this.mainHandler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * Keeps the ack flag so a replayed message is sent the same way; CmdMessage entries are told
     * apart by their type at replay.
     */
    private static class PendingMessage {
        private final Message2 message;
        private final boolean ackRequired;

        public PendingMessage(Message2 message, boolean ackRequired) {
            this.message = message;
            this.ackRequired = ackRequired;
        }
    }
}
