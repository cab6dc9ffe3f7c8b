/*
 * Basic channel message with an id, text and send time, converted to and from JSON under the keys
 * mid, text and time.
 */
package com.caldarex.msgchannel.api;

import org.json.JSONObject;

import app.util.UuidGenerator;

public class Message2 {
    /**
     * mid 消息id
     */
    public String mid;

    /**
     * 文本消息内容
     */
    public String text;

    /**
     * 消息发送时间
     */
    public long timeMillis;

    /**
     * Every new message gets a random id and the current time, which fromJson then replaces.
     */
    public Message2() {
        mid = UuidGenerator.randomId();
        timeMillis = System.currentTimeMillis();
    }

    /**
     * Parse errors are swallowed, so bad input still yields a message carrying the generated id
     * and time; missing keys yield empty strings and 0.
     */
    public static Message2 fromJson(String src) {
        Message2 msg = new Message2();
        try {
            JSONObject object = new JSONObject(src);

            msg.mid = object.optString("mid");
            msg.text = object.optString("text");
            msg.timeMillis = object.optLong("time");
        } catch (Exception e) {
        }
        return msg;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mid", mid);
            object.put("text", text);
            object.put("time", timeMillis);
        } catch (Exception e) {
        }

        return object;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mid='" + mid + '\'' +
                ", text='" + text + '\'' +
                ", timeMillis=" + timeMillis +
                '}';
    }
}
