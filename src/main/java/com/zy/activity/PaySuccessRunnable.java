/*
 * Runs paySuccess on the merchant callback that startPay stored in ZYPayTools.iPayResult.
 */
package com.zy.activity;

import com.zy.pay.ZYPayTools;

/**
 * 在UI线程通知商户支付成功
 * 
 */
final class PaySuccessRunnable implements Runnable {

	PaySuccessRunnable(PayBaseActivity activity) {}

	@Override
	public final void run() {
		ZYPayTools.iPayResult.paySuccess();
	}

}
