/*
 * Shared base for the payment screens. It reads the order fields from the launching Intent, owns
 * the progress dialog, and provides queryOrder, which OrderQueryHandler calls on each poll tick.
 * paySuccess and payFail hand off to runnables on the UI thread, because pollers call them from a
 * Timer thread.
 */
package com.zy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zy.config.Config;
import com.zy.pay.net.HttpRequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 支付Activity的Base
 *
 */
public class PayBaseActivity extends Activity {
	
	/** 订单号 */
	protected String outTradeNo;
	/** 商品名称 */
	protected String goodsName;
	/** 费用 */
	protected int totalFee;
	/** 回调地址 */
	protected String notifyUrl;
	/** 自定义字段 */
	protected String attach;
		

	protected ProgressDialog progressDialog;
	protected Handler handler;
	
	public PayBaseActivity() {
		super();
		// Built in the constructor on the main looper, so the handler exists before onCreate and
		// before any StatusPoller receives it.
		this.handler = new OrderQueryHandler(this, Looper.getMainLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.payResult = 0;
		Intent intent = getIntent();
		
		// With no Intent the string fields stay null, totalFee stays 0, and progressDialog stays
		// null, so showDialog does nothing.
		if (intent == null) {
			return;
		}
		
		// A missing total_fee reads as 1, which the scan screen shows as ￥0.01.
		this.totalFee = intent.getIntExtra("total_fee", 1);
		this.outTradeNo = intent.getStringExtra("out_trade_no");
		this.goodsName = intent.getStringExtra("goods_name");
		this.notifyUrl = intent.getStringExtra("notify_url");
		this.attach = intent.getStringExtra("attach");
		
		progressDialog = new ProgressDialog(this);
	}
	
	/**
	 * 显示加载dialog 
	 * 
	 * @param message
	 */
	protected void showDialog(String message) {
		
		if (progressDialog == null) {
			return;
		}
		
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * 取消加载dialog
	 */
	protected void removeDialog() {
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 向服务器请求查询是否支付成功
	 */
	protected void queryOrder() {

		Map params = new HashMap();
		params.put("type", "2");
		params.put("order_id", this.outTradeNo);
		// Sent as GET with type=2 and order_id. The reply only takes effect through
		// QueryOrderCallback setting Config.payResult, which the poller checks on its next tick.
		new HttpRequestTask(1, 3, null, params, new QueryOrderCallback(this)).execute(Config.baseUrl + "/third_pay_query");
	}

	/**
	 * 支付成功
	 */
	protected void paySuccess() {
		runOnUiThread(new PaySuccessRunnable(this));
	}

	/**
	 * 支付 失败
	 */
	protected void payFail() {
		runOnUiThread(new PayFailRunnable(this));
	}
	
}
