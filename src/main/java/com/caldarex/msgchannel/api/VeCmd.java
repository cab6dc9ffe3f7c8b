/*
 * Command message like CmdMessage, adding a cmd string to the base message fields and JSON.
 */
package com.caldarex.msgchannel.api;

import org.json.JSONObject;

public class VeCmd extends Message2 {
    public String cmd;

    public VeCmd() {}

    public VeCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Unlike CmdMessage.fromJson, a parse failure is swallowed and returns the partly filled
     * instance with its generated id and time.
     */
    public static VeCmd fromJson(String json) {
        VeCmd msg = new VeCmd();
        try {
            JSONObject object = new JSONObject(json);

            msg.mid = object.optString("mid");
            msg.text = object.optString("text");
            msg.timeMillis = object.optLong("time");
            msg.cmd = object.optString("cmd");
        } catch (Exception e) {
        }
        return msg;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // A null cmd leaves no cmd key, since org.json removes a key put with null.
            object.put("cmd", cmd);
        } catch (Exception e) {
        }

        return object;
    }

    @Override
    public String toString() {
        return "Cmd{" +
                "mid='" + mid + '\'' +
                ", cmd='" + cmd + '\'' +
                ", text='" + text + '\'' +
                ", timeMillis=" + timeMillis +
                '}';
    }
}
