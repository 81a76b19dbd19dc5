/*
 * Parses the server's JSON answer to the WAP order and acts on it for the PayWxWapActivity it was
 * given. It keeps no state of its own. It sets the activity's payLaunched flag and calls that
 * activity's startActivity, finish and payFail, so the activity owns everything that happens after
 * the wallet is opened.
 */
package com.zy.activity;

import android.content.Intent;
import android.net.Uri;

import com.zy.pay.net.HttpCallback;

import org.json.JSONObject;

/**
 * Status "0" opens the returned code_url in the external app named in the intent; any other
 * status, or a failed request, finishes the activity as a payment failure.
 */
final class WxWapCallback implements HttpCallback {
	private PayWxWapActivity activity;

	WxWapCallback(PayWxWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		// Set before parsing, so a malformed body still counts as launched.
		this.activity.payLaunched = true;
		try {
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			if ("0".equals(status)) {
				String url = json.getString("code_url");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.putExtra("package", "com.tencent.mm");
				intent.putExtra("scheme", "weixin");
				// With an explicit component, a device without that app makes startActivity throw
				// ActivityNotFoundException, which the catch below turns into finish and payFail.
				intent.setClassName("com.tencent.mm",
						"com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				activity.finish();
				activity.payFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
			activity.payFail();
		}

	}

	@Override
	public void onFailure() {
		activity.finish();
		activity.payFail();

	}

}
