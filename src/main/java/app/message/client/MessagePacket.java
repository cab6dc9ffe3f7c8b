package app.message.client;

import com.caldarex.msgchannel.api.CmdMessage;
import com.caldarex.msgchannel.api.Message2;

import org.json.JSONObject;

public class MessagePacket<M> {
    private String ackId;
    public String destUserId;
    private Message2 message;
    private int type;
    public String userId;
    private String version;

    public MessagePacket() {
    }

    public MessagePacket(int type2) {
        this.type = type2;
    }

    public String getAckId() {
        return this.ackId;
    }

    public void setAckId(String ackId2) {
        this.ackId = ackId2;
    }

    public void setMessage(Message2 message2) {
        this.message = message2;
    }

    public Message2 getMessage() {
        return this.message;
    }

    public void setUserId(String userId2) {
        this.userId = userId2;
    }

    public int getType() {
        return this.type;
    }

    public void setVersion(String version2) {
        this.version = version2;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVersion() {
        return this.version;
    }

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

    public static <T> MessagePacket<T> fromJson(String json, Class<?> cls) {
        JSONObject json2;
        MessagePacket<T> packet = new MessagePacket<>();
        try {
            json2 = new JSONObject(json);
            packet.type = json2.optInt("type");
            packet.userId = json2.optString("user_id");
            packet.destUserId = json2.optString("dest_user_id");
            packet.ackId = json2.optString("ack_id");
            packet.version = json2.optString("version");
            if (cls == Message2.class) {
                packet.message = Message2.fromJson(json2.optString("message"));
            } else if (cls == CmdMessage.class) {
                packet.message = CmdMessage.fromJson(json2.optString("message"));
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
