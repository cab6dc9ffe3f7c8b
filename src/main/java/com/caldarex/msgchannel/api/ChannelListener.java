package com.caldarex.msgchannel.api;

/**
 * 消息通道事件回调
 */
public interface ChannelListener {
    /**
     * 消息通道错误回调
     *
     * @param reason 错误原因
     */
    void onError(int reason);

    /**
     * 消息通道状态警告回调
     *
     * @param warn 警告码
     */
    void onWarning(int warn, String message);

    /**
     * 消息通道异常回调
     *
     * @param type 异常类型
     */
    void onFailure(int type, String msg);

    /**
     * 消息接收回调
     *
     * @param text 消息内容
     * @param msg  消息通道消息
     */
    void onMessage(String text, Message2 msg);

    /**
     * Called when channel initialization succeeds. It carries no arguments.
     */
    void onInitSuccess();
}
