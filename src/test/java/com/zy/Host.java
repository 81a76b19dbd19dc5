/*
 * Test helpers that drive the SDK under Robolectric the way a host app, Android and a payer would.
 * A run calls merchant and lets the SDK's startPay record an intent on it, then passes that intent
 * to startScreen. Next it either takes walletIntent and opens its link, or scans the saved QR file
 * and opens what it reads, then calls backFromWallet. It ends with waitFor on Result.heard.
 * waitFor idles the main looper, so callbacks posted there from background work actually run.
 */
package com.zy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zy.activity.PayBaseActivity;
import com.zy.i.IPayResult;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The host's part, for the tests and the example: the merchant's Activity and IPayResult, Android
 * starting the pay screen and bringing it back, and the payer paying in the wallet.
 */
public final class Host {

	/** The merchant's IPayResult: prints and keeps what it heard. */
	public static final class Result implements IPayResult {
		/**
		 * Null until a result arrives; tests that pay twice set it back to null in between.
		 */
		public volatile String heard;

		@Override
		public void paySuccess() {
			heard = "success";
			System.out.println("merchant heard: success");
		}

		@Override
		public void payFail() {
			heard = "fail";
			System.out.println("merchant heard: fail");
		}
	}

	public static Activity merchant() {
		// A plain Activity taken through create, start and resume, so startPay has a live context
		// to start the pay screen from.
		return Robolectric.setupActivity(Activity.class);
	}

	/** A view of the screen, looked up by name as the SDK does. */
	public static <T extends View> T view(Activity screen, String name) {
		// The id is resolved by name at run time; getIdentifier gives 0 for a name not in the
		// app's resources.
		return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
	}

	/** Starts the screen named by the intent that startPay sent, as Android would. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends PayBaseActivity> startScreen(Activity merchant) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so each startPay
		// becomes a screen only once. When startPay started nothing, the null intent fails on the
		// next line with a NullPointerException.
		Intent intent = shadowOf(merchant).getNextStartedActivity();
		Class<? extends PayBaseActivity> screen = (Class<? extends PayBaseActivity>) Class.forName(intent.getComponent().getClassName());
		// Building with the same intent makes the screen read the order extras as on a device;
		// setup runs create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The intent with which the screen hands off to the wallet, once it has one. */
	public static Intent walletIntent(Activity screen) throws InterruptedException {
		// Peek first, so the intent is only taken once it exists; the wait is needed because the
		// wallet is started only after the order request has answered.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The wallet is left and the screen shows again. */
	public static void backFromWallet(ActivityController<?> screen) {
		// The full pause, stop, restart and resume cycle is what the screen sees when the wallet
		// returns; the tests show the result query begins only after it.
		screen.pause().stop().restart().resume();
	}

	/** The link that the payer's wallet reads from a saved QR code. */
	public static String scan(File qrCode) throws Exception {
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(qrCode))))).getText();
	}

	/** Opens a link as the wallet would, and returns the page. */
	public static String open(String link) throws Exception {
		try (InputStream in = new URL(link).openStream(); Scanner page = new Scanner(in, "utf-8")) {
			// The \\A delimiter makes next return the whole stream as one token; an empty page
			// throws NoSuchElementException.
			return page.useDelimiter("\\A").next();
		}
	}

	/** Runs what the UI thread is handed until the condition holds, for 20 seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass idles the main looper so posted callbacks run, then sleeps 20 ms; that is
		// about 20000 / 20 = 1000 passes before the AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
