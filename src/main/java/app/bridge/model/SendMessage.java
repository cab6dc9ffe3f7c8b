package app.bridge.model;

/**
 * A message frame on the socket; the server acks it by sending back its id.
 */
public class SendMessage {
    /**
     * The server acks a frame by echoing this id, so two frames awaiting an ack should not share
     * one. Only id and payload can be read back.
     */
    private String id;
    private String payload;
    private String key;
    private String cid;
    private int type;
    private String uid;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
