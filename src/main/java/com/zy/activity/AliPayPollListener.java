/*
 * Closes PayAliLoadActivity once its poller settles. The poller calls these methods from its Timer
 * thread, and each path dismisses the dialog, reports the outcome, then finishes.
 */
package com.zy.activity;

import com.zy.pay.net.PollListener;

final class AliPayPollListener implements PollListener {

	private PayAliLoadActivity activity;

	AliPayPollListener(PayAliLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout() {
		activity.removeDialog();
		activity.payFail();
		activity.finish();
	}

	@Override
	public final void onSuccess() {
		activity.removeDialog();
		activity.paySuccess();
		activity.finish();
	}
	
}
