/*
 * Downloads an image from the URL passed to execute into a fixed file in the external storage
 * camera folder on a background thread. It then works on the UI thread: it sets the activity's
 * notice text from the outcome, asks the media scanner to index the file, and shows the decoded
 * image in the activity's image view. The background step returns the string "success" or "fail",
 * which onPostExecute compares to pick the message. The file field is set during the download and
 * read afterwards.
 */
package com.zy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

final class SaveQrCodeTask extends AsyncTask {
	private File file;
	private PayWxScanActivity activity;

	SaveQrCodeTask(PayWxScanActivity activity) {
		this.activity = activity;
	}

	private String downloadQrCode(String[] params) {
		String result = "fail";
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + Environment.DIRECTORY_DCIM
					+ File.separator + "Camera");
			if (!dir.exists())
				dir.mkdirs();
			// The file name is fixed, so each download overwrites the one before.
			this.file = new File(dir, "wxscan.jpg");
			URL url = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20 * 1000);
			InputStream inStream = null;
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			}
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int len = 0;
			FileOutputStream fileOutputStream = new FileOutputStream(this.file);
			try {
				while ((len = inStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);// 数据的写入磁盘
				}
			} finally {
				// The stream is closed and the connection dropped even when the copy throws; the
				// exception then skips the "success" assignment below.
				fileOutputStream.close();
				conn.disconnect();
			}
			result = "success";
		} catch (Exception e) {
			// Any exception, from URL parsing to storage writes, ends as "fail".
			result = "fail";
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// execute(String) on the raw task hands in an Object[], not a String[]
		return downloadQrCode(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object obj) {
		String result = (String) obj;
		super.onPostExecute(result);
		if ("success".equals(result)) {
			activity.noticeText.setText("注意：二维码已保存至相册！");
		} else {
			activity.noticeText.setText("注意：保存二维码失败,请返回重新点击支付！");
		}
		if (this.file != null) {
			try {
				// let the media scanner pick up the saved image
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(this.file));
				activity.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// decodeFile yields null when the file is missing or not a decodable image, and the view
		// is then left unchanged.
		if (bitmap != null) {
			activity.imageView.setImageBitmap(bitmap);
		}
	}
}
