/*
 * Command message that adds a cmd string to the base message fields and to its JSON form.
 */
package com.caldarex.msgchannel.api;

import org.json.JSONObject;

public class CmdMessage extends Message2 {
    public String cmd;

    public CmdMessage() {}

    public CmdMessage(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Starts from a new instance, then overwrites mid, text, time and cmd with the JSON values, so
     * missing keys give empty strings and 0 rather than the generated id; unparsable input returns
     * null.
     */
    public static CmdMessage fromJson(String json) {
        CmdMessage msg = new CmdMessage();
        try {
            JSONObject object = new JSONObject(json);

            msg.mid = object.optString("mid");
            msg.text = object.optString("text");
            msg.timeMillis = object.optLong("time");
            msg.cmd = object.optString("cmd");
        } catch (Exception e) {
            return null;
        }
        return msg;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Adds cmd to the base fields; org.json drops the key when cmd is null.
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
