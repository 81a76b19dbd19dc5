/*
 * Only closes the exit prompt; the scan screen and any running poller carry on.
 */
package com.zy.activity;

import android.content.DialogInterface;

/**
 * 界面退出的取消按钮事件
 * 
 */
final class ScanCancelClickListener implements DialogInterface.OnClickListener {

	ScanCancelClickListener(PayWxScanActivity activity) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
