/*
 * Holds heartbeat settings read from one JSON object: the send interval, the address heartbeats go
 * to, the address of an interruption popup, and a game id. parse is the only builder shown. It
 * copies each key into a field through the setters.
 */
package com.quavizo.sdk.model;

import org.json.JSONObject;

public class HeartBeatBean {

    /**
     * 心跳频率
     */
    private int frequencyBeat;
    /**
     * 发送心跳地址
     */
    private String beatUrl;
    /**
     * 中断弹窗地址
     */
    private String targetUrl;

    /**
     * Filled from the "gameid" key, which defaults to 0 when absent.
     */
    private int gameid;

    /**
     * A null input returns null, so callers must check the result. Missing keys do not throw; they
     * take optInt's 0 and optString's default. For example, {"heartbeat":30} gives frequencyBeat
     * 30 and gameid 0. optInt also converts a numeric string, so "30" gives 30 as well.
     */
    public static HeartBeatBean parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        HeartBeatBean heartBeatBean = new HeartBeatBean();
        heartBeatBean.setFrequencyBeat(jsonObject.optInt("heartbeat"));
        heartBeatBean.setBeatUrl(jsonObject.optString("api_url"));
        heartBeatBean.setTargetUrl(jsonObject.optString("tip_url"));
        heartBeatBean.setGameid(jsonObject.optInt("gameid"));
        return heartBeatBean;
    }

    public int getFrequencyBeat() {
        return frequencyBeat;
    }

    public void setFrequencyBeat(int frequencyBeat) {
        this.frequencyBeat = frequencyBeat;
    }

    public String getBeatUrl() {
        return beatUrl;
    }

    public void setBeatUrl(String beatUrl) {
        this.beatUrl = beatUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }
}
