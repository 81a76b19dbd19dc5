/*
 * Checks a payment request and starts one of three payment activities, passing the order details
 * as intent extras. startPay first copies its arguments into fields and stores the result callback
 * in a static field. It then checks the attach string and the network, and only after both pass
 * does it dispatch on payType. The private launch methods read those fields, so they rely on
 * startPay having filled them first.
 */
package com.zy.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.activity.PayWxWapActivity;
import com.zy.i.IPayResult;

public class ZYPayTools {
	private Activity mActivity;
	private int totalFee;
	private String outTradeNo;
	private String goodsName;
	private String notifyUrl;
	private String attach;

	/**
	 * Static, so it is shared by all instances; each startPay call replaces it.
	 */
	public static IPayResult iPayResult;

	public static final int PAY_TYPE_WX = 1;

	public static final int PAY_TYPE_WXSCAN = 2;

	public static final int PAY_TYPE_ALI = 3;

	public ZYPayTools(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void startPay(int payType, String outTradeNo, int totalFee,
			String goodsName, String notifyUrl, String attach,
			IPayResult iPayResult) {
		this.totalFee = totalFee;
		this.outTradeNo = outTradeNo;
		this.goodsName = goodsName;
		this.notifyUrl = notifyUrl;
		this.attach = attach;
		// The callback is stored before validation, so a request that is then rejected still
		// replaces it.
		ZYPayTools.iPayResult = iPayResult;
		// On either failed check the user gets a short toast and no activity is started.
		if (!isValidAttach(attach)) {
			Toast.makeText(mActivity, "透传参数不合法或长度过长！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!isNetworkConnected()) {
			Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A payType that matches none of the three constants falls through, and nothing is
		// launched.
		if (payType == PAY_TYPE_ALI)
			payAli();
		else if (payType == PAY_TYPE_WXSCAN)
			payWxScan();
		else if (payType == PAY_TYPE_WX)
			payWxWap();
	}

	private void payAli() {
		Intent intent = new Intent(mActivity, PayAliLoadActivity.class);
		// All three launchers use the same five extra keys, with total_fee sent as an int.
		intent.putExtra("total_fee", this.totalFee);
		intent.putExtra("out_trade_no", this.outTradeNo);
		intent.putExtra("goods_name", this.goodsName);
		intent.putExtra("notify_url", this.notifyUrl);
		intent.putExtra("attach", this.attach);
		mActivity.startActivity(intent);
	}

	private void payWxScan() {
		Intent intent = new Intent(mActivity, PayWxScanActivity.class);
		intent.putExtra("total_fee", this.totalFee);
		intent.putExtra("out_trade_no", this.outTradeNo);
		intent.putExtra("goods_name", this.goodsName);
		intent.putExtra("notify_url", this.notifyUrl);
		intent.putExtra("attach", this.attach);
		mActivity.startActivity(intent);
	}

	private void payWxWap() {
		Intent intent = new Intent(mActivity, PayWxWapActivity.class);
		intent.putExtra("total_fee", this.totalFee);
		intent.putExtra("out_trade_no", this.outTradeNo);
		intent.putExtra("goods_name", this.goodsName);
		intent.putExtra("notify_url", this.notifyUrl);
		intent.putExtra("attach", this.attach);
		mActivity.startActivity(intent);
	}

	private boolean isValidAttach(String attach) {
		// matches needs the whole string to fit. For example, "order_42-A" passes, a value with a
		// space or 65 characters fails, and an empty string passes. Inside the brackets, $ is a
		// literal character.
		String pattern = "[a-zA-Z0-9_\\-$]{0,64}";
		return attach.matches(pattern);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected. A null active network means no
		// network is available.
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
