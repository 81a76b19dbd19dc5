/*
 * Drives each pay screen from startPay through the local PayServer and checks what the merchant's
 * Result hears. Every test gets a fresh server and merchant, and Config.baseUrl is pointed at the
 * server before any pay call. pay turns startPay's recorded intent into a running screen.
 * waitForResult waits both for a result and for the screen to be finishing, so a screen that
 * reports without closing, or closes without reporting, times out.
 */
package com.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.activity.PayBaseActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.config.Config;
import com.zy.pay.ZYPayTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import payserver.PayServer;

/** The three pay screens end to end, started by a merchant's startPay, against the stub pay server. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	private PayServer server;
	private Activity merchant;
	/**
	 * One Result is shared by every pay in a test, so tests that pay more than once reset heard to
	 * null in between.
	 */
	private final Host.Result result = new Host.Result();

	@Before
	public void startServer() throws Exception {
		server = new PayServer();
		// Must be set before startPay; the failure test also changes it between pays and relies on
		// the new value being used.
		Config.baseUrl = server.baseUrl();
		merchant = Host.merchant();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ActivityController<? extends PayBaseActivity> pay(int payType, String order, int totalFee) throws Exception {
		new ZYPayTools(merchant).startPay(payType, order, totalFee, "goods", "http://localhost/notify", "", result);
		return Host.startScreen(merchant);
	}

	private void waitForResult(PayBaseActivity screen, String expected) throws Exception {
		Host.waitFor(() -> result.heard != null && screen.isFinishing());
		assertEquals(expected, result.heard);
	}

	@Test
	public void wapOpensWeChatAndReportsAPaidOrder() throws Exception {
		ActivityController<? extends PayBaseActivity> screen = pay(ZYPayTools.PAY_TYPE_WX, "W1", 100);
		assertEquals("正在加载支付...", dialogText());
		Intent weChat = Host.walletIntent(screen.get());
		assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
		// Opening the link marks W1 paid on the server, so the query made after coming back
		// answers success.
		assertTrue(Host.open(weChat.getDataString()).startsWith("paid W1"));

		Host.backFromWallet(screen);
		waitForResult(screen.get(), "success");
	}

	@Test
	public void scanSavesQrCodeAndDoneReportsAPaidOrder() throws Exception {
		PayWxScanActivity screen = (PayWxScanActivity) pay(ZYPayTools.PAY_TYPE_WXSCAN, "S1", 250).get();
		// total_fee 250 is shown as 2.5, i.e. the fee divided by 100.
		assertEquals("扫码支付：￥2.5", Host.<TextView>view(screen, "price_scan").getText().toString());
		TextView notice = Host.view(screen, "notice_scan");
		Host.waitFor(() -> notice.getText().toString().equals("注意：二维码已保存至相册！"));
		File qrCode = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/wxscan.jpg");
		assertNotNull(Host.<ImageView>view(screen, "image_scan").getDrawable());
		// The first broadcast is the media-scanner request for the saved file, which asks the
		// system to index it.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(qrCode), scan.getData());

		Host.view(screen, "start_scan").performClick();
		assertEquals("weixin://", shadowOf(screen).getNextStartedActivity().getDataString());

		// paid only after the first query: the poller asks again
		Host.view(screen, "done_scan").performClick();
		// The 1500 ms sleep lets at least one query answer notpay before the payer pays, so
		// success can only come from a later poll.
		Thread.sleep(1500);
		Host.open(Host.scan(qrCode));
		waitForResult(screen, "success");
	}

	@Test
	public void scanNoticeCancelStaysAndConfirmReportsFailure() throws Exception {
		PayWxScanActivity screen = (PayWxScanActivity) pay(ZYPayTools.PAY_TYPE_WXSCAN, "S2", 1).get();
		// showNotice is called directly to open the leave dialog; cancel must dismiss it without
		// reporting, and confirm must report failure and close the screen.
		screen.showNotice();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !notice.isShowing());
		assertTrue(!screen.isFinishing() && result.heard == null);

		screen.showNotice();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForResult(screen, "fail");
	}

	@Test
	public void aliOpensAlipayAndTimesOutOnAnUnpaidOrder() throws Exception {
		ActivityController<? extends PayBaseActivity> screen = pay(ZYPayTools.PAY_TYPE_ALI, "A1", 100);
		Uri alipay = Host.walletIntent(screen.get()).getData();
		assertEquals("alipays", alipay.getScheme());
		// The server's pay link for A1 sits in the qrcode parameter of an alipays URI.
		assertEquals(server.baseUrl() + "/pay?order_id=A1", alipay.getQueryParameter("qrcode"));

		Host.backFromWallet(screen);
		// The query dialog appears only after the return; since A1 is never paid, polling runs out
		// and reports fail.
		assertEquals("正在查询支付结果...", dialogText());
		waitForResult(screen.get(), "fail");
	}

	@Test
	public void noWalletRefusedOrderOrUnreachableServerReportsFailure() throws Exception {
		// With checkActivities on, startActivity throws for any intent that no installed activity
		// handles, so both wallet hand-offs fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no wallet app installed
		waitForResult(pay(ZYPayTools.PAY_TYPE_ALI, "N1", 100).get(), "fail");
		result.heard = null;
		waitForResult(pay(ZYPayTools.PAY_TYPE_WX, "N2", 100).get(), "fail");

		result.heard = null;
		// A total_fee of 0 fails the server's positive-whole-number check, so the order answer has
		// status 1.
		waitForResult(pay(ZYPayTools.PAY_TYPE_ALI, "R1", 0).get(), "fail");

		result.heard = null;
		// Port 1 refuses connections, which covers an unreachable server.
		Config.baseUrl = "http://127.0.0.1:1/thirdsync_server";
		waitForResult(pay(ZYPayTools.PAY_TYPE_WX, "R2", 100).get(), "fail");
	}

	private static String dialogText() {
		// Reads the latest dialog as a ProgressDialog; any other kind of dialog makes the cast
		// throw.
		return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
