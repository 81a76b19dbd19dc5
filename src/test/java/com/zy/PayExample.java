/*
 * Runs one whole payment by hand and prints each step, taking the pay type from the pay.type
 * system property (default 1). It points Config.baseUrl at a fresh local PayServer, calls startPay
 * from a plain merchant Activity, and starts the screen from the recorded intent. It then plays
 * the payer: for the scan type it waits for the saved QR code, decodes it, opens the link and
 * presses done. For the other types it opens the link carried by the wallet intent and returns to
 * the screen. It ends once the merchant has heard a result and the screen is finishing.
 */
package com.zy;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zy.activity.PayBaseActivity;
import com.zy.config.Config;
import com.zy.pay.ZYPayTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import payserver.PayServer;

/**
 * The example: a merchant app pays for an order, with the stub pay server standing in for the real
 * one and Robolectric for Android. Pay type 1 WeChat WAP, 2 WeChat QR scan, 3 Alipay:
 * mvn -q test -Dtest=PayExample -Dpay.type=2
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void pay() throws Exception {
		int payType = Integer.parseInt(System.getProperty("pay.type", "1"));
		PayServer server = new PayServer();
		Config.baseUrl = server.baseUrl();

		Activity merchant = Host.merchant();
		Host.Result result = new Host.Result();
		String order = "EX" + System.currentTimeMillis();
		System.out.println("order " + order + ", pay type " + payType + ", 1 fen, to " + Config.baseUrl);
		new ZYPayTools(merchant).startPay(payType, order, 1, "example goods", "http://localhost/notify", "example", result);
		ActivityController<? extends PayBaseActivity> screen = Host.startScreen(merchant);
		System.out.println("screen: " + screen.get().getClass().getSimpleName());

		if (payType == ZYPayTools.PAY_TYPE_WXSCAN) {
			File qrCode = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/wxscan.jpg");
			Host.waitFor(() -> Host.<TextView>view(screen.get(), "notice_scan").getText().toString().contains("二维码已保存"));
			String link = Host.scan(qrCode);
			System.out.println("QR code saved to " + qrCode + ", it reads " + link);
			System.out.println("payer: " + Host.open(link));
			Host.view(screen.get(), "done_scan").performClick();
		} else {
			Intent wallet = Host.walletIntent(screen.get());
			System.out.println("wallet intent: " + wallet.getData());
			// The Alipay intent carries the pay link in its qrcode query parameter, while the WAP
			// intent's data is the link itself.
			String link = payType == ZYPayTools.PAY_TYPE_ALI ? wallet.getData().getQueryParameter("qrcode") : wallet.getDataString();
			System.out.println("payer: " + Host.open(link));
			Host.backFromWallet(screen);
		}
		Host.waitFor(() -> result.heard != null && screen.get().isFinishing());
		System.out.println("screen finished; the merchant heard " + result.heard);
		server.stop();
	}
}
