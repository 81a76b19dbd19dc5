/*
 * Ends PayWxScanActivity when a poller settles, called from the Timer thread. The outcome is
 * reported first, then the dialog is dismissed and the screen finished.
 */
package com.zy.activity;

import com.zy.pay.net.PollListener;

final class WxScanPollListener implements PollListener {

	private PayWxScanActivity		activity;

	WxScanPollListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout() {
		activity.payFail();
		activity.removeDialog();
		activity.finish();
	}

	@Override
	public final void onSuccess() {
		activity.paySuccess();
		activity.removeDialog();
		activity.finish();
	}

}
