package com.caldarex.msgchannel.api;

/**
 * Result of sendCmd. sendCmd itself reports only status 1 or 2.
 */
public interface MessageCallback {
    /**
     * 命令发送回调
     *
     * status: 状态码
     * 1  命令为空
     * 2  没有连接
     */
    void onResult(int status, String msg);
}
