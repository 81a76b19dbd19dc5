/*
 * Runs payFail on the merchant callback that startPay stored in ZYPayTools.iPayResult.
 */
package com.zy.activity;

import com.zy.pay.ZYPayTools;

/**
 * 在UI线程通知商户支付失败
 * 
 */
final class PayFailRunnable implements Runnable {

	PayFailRunnable(PayBaseActivity activity) {}

	@Override
	public final void run() {
		ZYPayTools.iPayResult.payFail();
	}

}
