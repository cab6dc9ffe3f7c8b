/*
 * Wraps everything sent on the channel in one envelope: a numeric type, sender and destination
 * ids, an ack id, a version string and one Message2 payload. toJson writes these as one flat JSON
 * object, and fromJson reads them back, choosing the payload parser from its class argument.
 */
package app.message.client;

import com.caldarex.msgchannel.api.CmdMessage;
import com.caldarex.msgchannel.api.Message2;

import org.json.JSONObject;

public class MessagePacket<M> {
    private String ackId;
    public String destUserId;
    private Message2 message;
    /**
     * Codes used by the delegate: 0 data with ack, 1 ack, 2 system command, 3 data without ack, 4
     * sniffer, 6 heartbeat.
     */
    private int type;
    public String userId;
    private String version;

    public MessagePacket() {
    }

    public MessagePacket(int type) {
        this.type = type;
    }

    public String getAckId() {
        return this.ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public void setMessage(Message2 message) {
        this.message = message;
    }

    public Message2 getMessage() {
        return this.message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return this.type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * An exception such as a null message stops writing at that key, and the keys already written
     * are still returned; null string fields are left out because put with null removes the key.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", this.type);
            obj.put("user_id", this.userId);
            obj.put("dest_user_id", this.destUserId);
            obj.put("ack_id", this.ackId);
            obj.put("version", this.version);
            obj.put("message", this.message.toJson());
        } catch (Exception e) {
        }
        return obj.toString();
    }

    /**
     * Missing keys become 0 or "" through opt, so a packet without a version sets the peer version
     * to 0. Text that is not JSON is rethrown as IllegalArgumentException, and a class other than
     * the two handled leaves message null.
     */
    public static <T> MessagePacket<T> fromJson(String json, Class<?> cls) {
        MessagePacket<T> packet = new MessagePacket<>();
        try {
            JSONObject object = new JSONObject(json);
            packet.type = object.optInt("type");
            packet.userId = object.optString("user_id");
            packet.destUserId = object.optString("dest_user_id");
            packet.ackId = object.optString("ack_id");
            packet.version = object.optString("version");
            if (cls == Message2.class) {
                packet.message = Message2.fromJson(object.optString("message"));
            } else if (cls == CmdMessage.class) {
                packet.message = CmdMessage.fromJson(object.optString("message"));
            }
            return packet;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "MessagePacket{type=" + this.type + ", userId='" + this.userId + "', dest_user_id='" + this.destUserId + "', message=" + this.message + ", ackId='" + this.ackId + "', version='" + this.version + '\'' + '}';
    }
}
