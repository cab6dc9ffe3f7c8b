/*
 * Handles the owner's main-looper messages, choosing by msg.what: received packets (1), system
 * commands (3), the sniffer loop (4), the heartbeat tick (5), the reconnect loop (6) and ack
 * timeouts (7). Each branch calls back into the owner's package-private fields and methods. Ticks
 * 5 and 6 repost themselves here, and tick 4 is reposted by the owner's sendSniffer.
 */
package app.message.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.util.ChannelLogger;

import com.caldarex.msgchannel.api.CmdMessage;

class ClientHandler extends Handler {
    private final MessageChannelDelegate owner;

    ClientHandler(MessageChannelDelegate client, Looper looper) {
        super(looper);
        this.owner = client;
    }

    @Override
    public void handleMessage(Message msg) {
        // What 7 is the ack timeout that sendMessage arms, with the message id as obj.
        if (msg.what != 7) {
            switch (msg.what) {
                case 1:
                    this.owner.handleReceivedMessage((MessagePacket) msg.obj);
                    return;
                // What 2, posted by postClientMessage, has no handler and is only logged, like any
                // unknown code.
                case 2:
                default:
                    ChannelLogger.debug("Message type is unknown: " + msg.what);
                    return;
                case 3:
                    CmdMessage cmd = (CmdMessage) msg.obj;
                    if (cmd == null) {
                        return;
                    }
                    // Only get_extra is forwarded, with result 0 and the command text.
                    if (TextUtils.equals(cmd.cmd, "get_extra")) {
                        if (this.owner.extraListener != null) {
                            this.owner.extraListener.onResult(0, cmd.text);
                        }
                        return;
                    }
                    ChannelLogger.warn("receiver other cmd : " + cmd.cmd);
                    return;
                case 4:
                    ChannelLogger.verbose("mMainThreadHandler： " + this.owner.mainHandler + " sniffer-loop ");
                    this.owner.sendSniffer();
                    return;
                case 5:
                    // An unknown (-1) or older peer version ends the loop here, because nothing
                    // reposts the tick.
                    if (this.owner.clientVersion >= MessageChannelDelegate.MCC_VERSION_20220813) {
                        // Removing queued ticks first leaves at most one pending, so an extra
                        // startHeartbeat does not double the rate.
                        removeMessages(5);
                        this.owner.sendHeartbeat();
                        // A type-106 packet resets this count; at 2000 ms per tick the fourth
                        // unanswered tick (6 s after the first) exceeds 3 and passes reason 3 to
                        // the current state.
                        this.owner.heartbeatMisses++;
                        if (this.owner.heartbeatMisses > this.owner.maxHeartbeatMisses) {
                            ChannelLogger.warn("Heartbeat timeout: " + this.owner.heartbeatMisses);
                            if (this.owner.clientVersion >= MessageChannelDelegate.MCC_VERSION_20220813) {
                                this.owner.state.fail(3);
                            }
                        }
                        sendEmptyMessageDelayed(5, 2000);
                    }
                    return;
                case 6:
                    // The same single-tick pattern: try to bind again every 200 ms until
                    // cancelReconnect removes message 6.
                    removeMessages(6);
                    this.owner.reconnect();
                    sendEmptyMessageDelayed(6, 200);
                    return;
            }
        } else if (this.owner.callback != null) {
            // The warning code is 2 if the ack timed out while connected, otherwise 1.
            this.owner.callback.onWarning(this.owner.state instanceof MessageChannelDelegate.ConnectedState ? 2 : 1, (String) msg.obj);
        }
    }
}
