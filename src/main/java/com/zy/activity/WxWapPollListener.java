/*
 * Receives the outcome of polling the order's status and forwards it to the PayWxWapActivity it
 * was built with, which owns both the dialog and the report to the merchant.
 */
package com.zy.activity;

import com.zy.pay.net.PollListener;

/**
 * Both poll outcomes dismiss the dialog and report the result before closing the activity.
 */
final class WxWapPollListener implements PollListener {
	private PayWxWapActivity activity;

	WxWapPollListener(PayWxWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout() {
		activity.removeDialog();
		activity.payFail();
		activity.finish();
	}

	@Override
	public void onSuccess() {
		activity.removeDialog();
		activity.paySuccess();
		activity.finish();
	}

}
