/*
 * The done button takes the same payDone path as the back key: one immediate query, then polling.
 */
package com.zy.activity;

import android.view.View;

/**
 * 二维码支付完成按钮事件
 *
 */
final class PayDoneClickListener implements View.OnClickListener {

	private PayWxScanActivity	activity;

	PayDoneClickListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.payDone();
	}

}
