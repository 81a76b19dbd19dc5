/*
 * Counts before checking, and success is checked before the limit. With no success, ticks one to
 * five each send message 0, and tick six calls onTimeout.
 */
package com.zy.pay.net;

import com.zy.config.Config;

import java.util.TimerTask;

/*
 * 轮询计时任务
 * 支付成功或超过轮询次数时通知监听并停止计时器，
 * 否则通过handler发送消息，触发一次订单查询。
 */  

final class PollTimerTask extends TimerTask {

	private StatusPoller owner = null;
	
	PollTimerTask(StatusPoller owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		owner.pollCount++;
		
		if(Config.payResult == 1) {
			owner.listener.onSuccess();
			owner.timer.cancel();
			return;
		}  
		
		if(owner.pollCount > 5) {
			owner.listener.onTimeout();
			owner.timer.cancel();
			return;
		}
		
		owner.handler.sendEmptyMessage(0);
		
	}
	
}
