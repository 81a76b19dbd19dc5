/*
 * Confirming the exit prompt reports failure through payFail, finishes PayWxScanActivity, then
 * dismisses the dialog.
 */
package com.zy.activity;

import android.content.DialogInterface;

/**
 * 界面退出的确定按钮事件
 * 
 */
final class ScanExitClickListener implements DialogInterface.OnClickListener {

	private PayWxScanActivity activity;

	ScanExitClickListener(PayWxScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.payFail();
		activity.finish();
		dialog.dismiss();
	}
	
}
