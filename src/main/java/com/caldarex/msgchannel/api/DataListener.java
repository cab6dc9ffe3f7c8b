package com.caldarex.msgchannel.api;

/**
 * 消息通道透传消息事件回调
 */
public interface DataListener {
    /**
     * 透传消息接收回调
     *
     * @param uid  消息发送方 uid
     * @param data 消息内容buffer
     */
    void onData(String uid, byte[] data);

    /**
     * 连接建立监听
     */
    void onConnected();

    /**
     * 连接断开监听
     *
     * @param type    关闭类型
     * @param message 错误描述
     */
    void onDisconnected(int type, String message);
}
