package com.zy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.config.Config;
import com.zy.pay.net.HttpRequestTask;
import com.zy.pay.net.StatusPoller;

import java.util.HashMap;
import java.util.Map;

public class PayWxScanActivity extends PayBaseActivity {

	/** 提示文字 */
	TextView noticeText;
	/** 操作步骤提示 */
	private TextView stepText;
	/** 价格提示 */
	private TextView priceText;
	/** 图片控件 */
	ImageView imageView;
	/** 开启微信按钮 */
	private Button startButton;
	/** 支付完成按钮 */
	private Button doneButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.payResult = 0;
		// The layout and view ids are resolved by name at run time, so resources with exactly
		// these names must exist in the app's package.
		setContentView(StatusPoller.getResourceId(this, "activity_wxscan", "layout"));
		
		noticeText = (TextView) findViewById(StatusPoller.getResourceId(this, "notice_scan", "id"));
		stepText = (TextView) findViewById(StatusPoller.getResourceId(this, "step_scan", "id"));
		priceText = (TextView) findViewById(StatusPoller.getResourceId(this, "price_scan", "id"));
		imageView = (ImageView) findViewById(StatusPoller.getResourceId(this, "image_scan", "id"));
		startButton = (Button) findViewById(StatusPoller.getResourceId(this, "start_scan", "id"));
		doneButton = (Button) findViewById(StatusPoller.getResourceId(this, "done_scan", "id"));
		
		//新建一个加载中的Dialog
		progressDialog = new ProgressDialog(this);

		//文字
		setTextContent();
		//设置按钮点击事件
		setButtonListeners();
		//获取二维码URL
		getScanUrl();
		
	}
	
	//监听返回键,查询支付结果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never leaves the screen directly: it starts the result query, and the screen ends
		// only through the poller's listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			payDone();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	//退出提示框
	public void showNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否确认退出？(若支付成功请点击取消,返回页面后点击支付完成)");
		// Confirming reports failure and closes the screen; cancelling only dismisses the prompt.
		builder.setPositiveButton("确定", new ScanExitClickListener(this));
		builder.setNegativeButton("取消", new ScanCancelClickListener(this));
		builder.create().show();
	}

	/**
	 * 设置文字内容
	 */
	private void setTextContent() {
		String notice = "注意：正在保存图片至相册！";
		noticeText.setText(notice);
		String step = "1、进入微信并点击微信扫一扫功能\n" + "\n2、点击扫一扫界面右上角打开手机相册\n" + "\n3、选择二维码支付后返回此界面点击支付完成";
		stepText.setText(step);
		// totalFee is divided by 100 as a double and printed as is: 1999 shows ￥19.99, and 100
		// shows ￥1.0.
		String price = "扫码支付：￥" + (totalFee / 100.0);
		priceText.setText(price);
	}
	
	/**
	 * 设置所有按钮的点击事件
	 */
	private void setButtonListeners() {

		startButton.setOnClickListener(new OpenWeixinClickListener(this));
		doneButton.setOnClickListener(new PayDoneClickListener(this));
	}
	
	/**
	 * 支付完成后查询支付结果
	 */
	final void payDone() {
		// Each call starts its own StatusPoller. Nothing here keeps or stops an earlier one.
		showDialog("正在查询支付结果...");
		//马上查询状态
		queryOrder();

		//轮询支付结果
		new StatusPoller(handler, new WxScanPollListener(this)).run();
	}

	/**
	 * 获取二维码图片链接
	 */
	public void getScanUrl() {
		Map params = new HashMap();
		params.put("out_trade_no", outTradeNo);
		params.put("goods_name", goodsName);
		params.put("total_fee", totalFee + "");
		params.put("notify_url", notifyUrl);
		params.put("attach", attach);
		// The same order fields go to the same endpoint as the other screens, and only pay_type
		// differs. The reply is handled by WxScanCallback rather than by launching an app.
		params.put("pay_type", "002");
		new HttpRequestTask(2, 3, null, params, new WxScanCallback(this)).execute(Config.baseUrl + "/third_pay_server");
	}

}
