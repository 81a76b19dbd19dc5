/*
 * Follows the same launch-then-poll flow as PayAliLoadActivity, using pay_type 001 and
 * WxWapCallback for the server reply. payLaunched is package-visible and nothing in this class
 * sets it. onResume waits for it before querying once and starting the single StatusPoller with
 * WxWapPollListener.
 */
package com.zy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.zy.config.Config;
import com.zy.pay.net.HttpRequestTask;
import com.zy.pay.net.StatusPoller;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信WAP支付;
 * 1-	弹出"正在加载支付..."
 * 2-	跳转微信WAP支付
 * 3-	返回后查询结果
 */
public class PayWxWapActivity extends PayBaseActivity {

	/** 是否启动过支付 */
	boolean payLaunched;
	/** 查询结果的轮询, 只启动一次 */
	private StatusPoller poller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.payResult = 0;
		// Replaces the base dialog, so it exists even when the Intent was missing.
		progressDialog = new ProgressDialog(this);
		showDialog("正在加载支付...");
		startPay();

	}

	private void startPay() {
		Map params = new HashMap();
		params.put("out_trade_no", outTradeNo);
		params.put("goods_name", goodsName);
		params.put("total_fee", totalFee + "");
		params.put("notify_url", notifyUrl);
		// callback_url is fixed here, while the other fields come from the launching Intent.
		params.put("callback_url", "http://www.baidu.com");
		params.put("attach", attach);
		params.put("pay_type", "001");
		new HttpRequestTask(2, 3, null, params, new WxWapCallback(this)).execute(Config.baseUrl + "/third_pay_server");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Returns early until payLaunched is set, and again once the poller exists, so polling
		// starts only once.
		if (!payLaunched || poller != null) {
			return;
		}
		showDialog("正在查询支付结果...");
		queryOrder();

		//轮询支付结果
		poller = new StatusPoller(handler, new WxWapPollListener(this));
		poller.run();
	}

}
