/*
 * Only a body exactly equal to success sets the shared Config.payResult to 1. Other bodies and
 * failures leave it unchanged for the poller.
 */
package com.zy.activity;

import com.zy.config.Config;
import com.zy.pay.net.HttpCallback;

/**
 * 轮询是否支付成功的回调Callback
 * 
 */
final class QueryOrderCallback implements HttpCallback {

	QueryOrderCallback(PayBaseActivity activity) {
	}

	@Override
	public final void onSuccess(String result) {
		if (result != null && "success".equals(result)) {
			Config.payResult = 1;
		}
	}

	@Override
	public final void onFailure() {

	}

}
