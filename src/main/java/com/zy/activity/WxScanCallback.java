/*
 * Handles the reply to the QR image request. Status 0 passes code_img_url to SaveQrCodeTask. Any
 * other status, or a JSON error such as a missing field, finishes the screen and reports failure.
 */
package com.zy.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.zy.pay.net.HttpCallback;

/**
 * 获取二维码图片链接回调
 * 
 */
final class WxScanCallback implements HttpCallback {

	private PayWxScanActivity activity;

	WxScanCallback(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response);
			String status = result.getString("status");
			if ("0".equals(status)) {
				String codeImgUrl = result.getString("code_img_url");
				//保存二维码至相册
				new SaveQrCodeTask(this.activity).execute(codeImgUrl);
			} else {
				activity.finish();
				activity.payFail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.finish();
			activity.payFail();
		}
	}

	/**
	 * A failed or empty request does nothing here, so the screen stays open without a QR image.
	 */
	@Override
	public final void onFailure() {
		
	}

}
