/*
 * Bound to the main looper, so any message a PollTimerTask sends, whatever its contents, runs one
 * queryOrder on the UI thread.
 */
package com.zy.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 查询订单Handler
 */
final class OrderQueryHandler extends Handler {

	private PayBaseActivity activity;

	OrderQueryHandler(PayBaseActivity activity, Looper mainLooper) {
		super(mainLooper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.queryOrder();
	}

}
