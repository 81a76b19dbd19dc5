package com.zy.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打开微信按钮事件
 * 
 */
final class OpenWeixinClickListener implements View.OnClickListener {

	private PayWxScanActivity activity;

	OpenWeixinClickListener(PayWxScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Any failure, such as no app handling the scheme, is only printed, so the click silently
		// does nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
			activity.startActivity(intent);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
