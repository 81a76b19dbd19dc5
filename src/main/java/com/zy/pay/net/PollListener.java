/*
 * Called from the poller's Timer thread, at most once per StatusPoller.
 */
package com.zy.pay.net;

public interface PollListener {

    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 轮询结果为未处理, 超出轮询规定次数, 支付失败
     */
    void onTimeout();
}
