/*
 * Checks startPay on its own, with no pay server involved. It covers the screen class and the
 * order extras sent for each pay type, and the cases where startPay shows a toast and starts
 * nothing.
 */
package com.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.activity.PayWxWapActivity;
import com.zy.pay.ZYPayTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZYPayToolsTest {

	@Test
	public void eachPayTypeOpensItsScreenWithTheOrder() {
		// Indexed by payType - 1: type 1 opens the WAP screen, 2 the scan screen and 3 the Alipay
		// screen.
		Class<?>[] screens = { PayWxWapActivity.class, PayWxScanActivity.class, PayAliLoadActivity.class };
		for (int payType = 1; payType <= 3; payType++) {
			Activity merchant = Host.merchant();
			Host.Result result = new Host.Result();
			// The attach value mixes letters, digits and the characters _, - and $, all of which
			// startPay accepts.
			new ZYPayTools(merchant).startPay(payType, "T" + payType, 250, "goods", "http://localhost/notify", "a_Z-$9", result);

			Intent intent = shadowOf(merchant).getNextStartedActivity();
			assertEquals(screens[payType - 1].getName(), intent.getComponent().getClassName());
			assertEquals(250, intent.getIntExtra("total_fee", 0));
			assertEquals("T" + payType, intent.getStringExtra("out_trade_no"));
			assertEquals("goods", intent.getStringExtra("goods_name"));
			assertEquals("http://localhost/notify", intent.getStringExtra("notify_url"));
			assertEquals("a_Z-$9", intent.getStringExtra("attach"));
			// startPay keeps the callback in the static ZYPayTools.iPayResult, which the result
			// runnables read, so only the last call's callback is ever told.
			assertSame(result, ZYPayTools.iPayResult);
		}
	}

	@Test
	public void badAttachOrNoNetworkShowsToastAndStartsNothing() {
		Activity merchant = Host.merchant();
		// A space alone makes attach invalid; the toast is shown in place of starting the screen,
		// so no intent is queued.
		new ZYPayTools(merchant).startPay(1, "T1", 1, "goods", "", "a b", new Host.Result());
		assertEquals("透传参数不合法或长度过长！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(merchant).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) merchant.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection; startPay then shows the network toast
		// and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		new ZYPayTools(merchant).startPay(1, "T1", 1, "goods", "", "ok", new Host.Result());
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(merchant).getNextStartedActivity());
	}
}
