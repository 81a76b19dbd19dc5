package com.zy.activity;

import android.content.Intent;

import com.zy.pay.net.HttpCallback;

import org.json.JSONObject;

/**
 * 支付宝支付请求回调
 * 
 */
final class AliPayCallback implements HttpCallback {

	private PayAliLoadActivity activity;

	AliPayCallback(PayAliLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		
		// Set on any reply and before parsing, so onResume starts polling once the user comes
		// back.
		activity.payLaunched = true;
		
		try {
			JSONObject result = new JSONObject(response);
			String status = result.getString("status");
			
			if ("0".equals(status)) {
				String codeUrl = result.getString("code_url");
				
				//拉起支付宝
				Intent intent = Intent.parseUri("alipays://platformapi/startapp?saId=10000007&qrcode=" + codeUrl, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				activity.startActivity(intent);
			} else {
				activity.finish();
				activity.payFail();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			activity.finish();
			activity.payFail();
		}
	}

	@Override
	public final void onFailure() {
		activity.finish();
		activity.payFail();
	}

}
