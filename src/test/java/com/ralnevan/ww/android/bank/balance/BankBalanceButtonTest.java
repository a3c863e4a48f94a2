/*
 * Tests the balance button that the native side drives through JNIHelper. The button draws the
 * currency name and balance beside an icon, leaves the screen during a purchase and redraws on
 * BalanceUpdate notifications until the activity is destroyed. A click on it opens the bank. A
 * failed icon download is tried again, and a balance error is retried on a timer. TextCanvas
 * records every drawText string so the drawn texts can be checked in order, and each test starts
 * from a reset Server and a login.
 */
package com.ralnevan.ww.android.bank.balance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.notification.NotificationCenter;
import com.ralnevan.global.android.notification.SocialServiceNotifications;
import com.ralnevan.ww.a1675.FlutterMobile_Android.GameTestBase;
import com.ralnevan.ww.a1675.FlutterMobile_Android.JNIHelper;
import com.ralnevan.ww.a1675.FlutterMobile_Android.R;
import com.ralnevan.ww.nativegame.NativeGame;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

/**
 * Replaces the Canvas shadow for every test in this class so that drawn text is captured.
 */
@Config(shadows = BankBalanceButtonTest.TextCanvas.class)
public class BankBalanceButtonTest extends GameTestBase {
	/** Keeps the text drawn on any canvas. */
	@Implements(Canvas.class)
	public static class TextCanvas extends ShadowLegacyCanvas {
		/**
		 * It is static and shared by all canvases, so startGame clears it before each test.
		 */
		static final List<String> texts = new ArrayList<>();

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	@Before
	@Override
	public void startGame() {
		// Cleared before the game starts, because starting already draws the loading text that the
		// first test expects.
		TextCanvas.texts.clear();
		Server.reset();
		super.startGame();
		JNIHelper.ralnevanLogin(1, 1);
		idle();
	}

	private static BankBalanceButton button() {
		return (BankBalanceButton) Server.button;
	}

	private static String drawn() {
		// The bitmap's Robolectric description lists what was drawn onto it, including the icon's
		// position, size and source rect.
		return shadowOf(button().getImage()).getDescription();
	}

	@Test
	public void showDrawsBalanceWithTheBundledCoin() {
		Server.balance = 250;
		JNIHelper.ralnevanShowBalanceButton(80, 40);
		idle();
		assertNotNull(button().getParent());
		// The 80×40 request gives a bitmap whose area is 100×50 = 5000.
		assertEquals(100 * 50, button().getImage().getWidth() * button().getImage().getHeight());
		// The loading text comes from game start, and the currency name and balance 250 are then
		// drawn twice.
		assertEquals(Arrays.asList(activity.getString(R.string.ralnevan_loading_experience), "MobaCoin", "250", "MobaCoin", "250"), TextCanvas.texts);
		// The bundled 24×24 coin is drawn scaled to 28×28 at (62,10).
		assertTrue(drawn(), drawn().endsWith("drawable/ralnevan_coin_white at (62,10) with height=28 and width=28 taken from Rect(0, 0 - 24, 24)"));
		JNIHelper.ralnevanHideBalanceButton();
		JNIHelper.ralnevanUpdateBalanceButton();
		idle();
		// After a hide, an update does not bring the button back.
		assertNull(button().getParent());
		JNIHelper.ralnevanShowBalanceButton(300, 150);
		Server.addItem("a", "store.a", 50, "USD");
		Server.paying = true;
		JNIHelper.ralnevanLoadItems(2, "[\"a\"]");
		idle();
		JNIHelper.ralnevanBuyItem(3, "a");
		idle();
		// During the purchase the button is off the screen even though show was called.
		assertNull(button().getParent());
		JNIHelper.ralnevanUpdateBalanceButton();
		idle();
		assertNotNull(button().getParent());
		// The 250 balance less the item's price of 50 leaves 200.
		assertEquals("200", lastText());
		assertEquals(300, button().getImage().getWidth());
		Server.balance = 150;
		NotificationCenter.post(new SocialServiceNotifications.BalanceUpdate());
		idle();
		assertEquals("150", lastText());
		JNIHelper.ralnevanUpdateBalanceButton();
		idle();
		// Measuring and laying out the window at 480×800 gives the button a real width to check.
		View window = activity.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		assertSame(activity.findViewById(android.R.id.content), button().getParent());
		assertEquals(300, button().getWidth());
		button().performClick();
		idle();
		// A click records these three bank steps in order and asks the native side to show its UI.
		assertEquals("[startVisit, balanceButtonClick, openBank]", Server.bankRecord.toString());
		assertArrayEquals(new Object[] { "showUI", true }, NativeGame.last("showUI"));
		// Once the activity is destroyed, a BalanceUpdate no longer redraws, so the last text
		// stays "150".
		controller.pause().stop().destroy();
		Server.balance = 100;
		NotificationCenter.post(new SocialServiceNotifications.BalanceUpdate());
		idle();
		assertEquals("150", lastText());
	}

	private static String lastText() {
		return TextCanvas.texts.get(TextCanvas.texts.size() - 1);
	}

	@Test
	public void otherCurrencyIconIsDownloadedAgainAfterAFailure() throws Exception {
		// A 7×5 PNG, so that its source rect shows the downloaded icon was the one drawn.
		BufferedImage png = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gem.png", x -> {
			// The first request gets a 404 and every later one gets the PNG. A length of -1 sends
			// no body.
			boolean first = requests.incrementAndGet() == 1;
			x.sendResponseHeaders(first ? 404 : 200, first ? -1 : bytes.size());
			if (!first) x.getResponseBody().write(bytes.toByteArray());
			x.close();
		});
		server.start();
		try {
			// Snapshot of the live threads, so that timer threads started by the test can be told
			// apart.
			Set<Thread> timers = Thread.getAllStackTraces().keySet();
			Server.currency = "Gem";
			Server.iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gem.png";
			JNIHelper.ralnevanShowBalanceButton(300, 100);
			// Polls for at most 400 × 50 ms = 20 s until the button has its icon.
			for (int i = 0; i < 400 && (button() == null || button().icon == null); i++) {
				idle();
				Thread.sleep(50);
			}
			idle();
			// One failed request and one retry.
			assertEquals(2, requests.get());
			assertTrue(drawn(), drawn().endsWith("taken from Rect(0, 0 - 7, 5)"));
			// The last two texts drawn are the currency name and the balance.
			assertEquals(Arrays.asList("Gem", "0"), TextCanvas.texts.subList(TextCanvas.texts.size() - 2, TextCanvas.texts.size()));
			assertEquals(0, newTimers(timers));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void balanceErrorRetriesAfter5sOr30sFor429() throws Exception {
		Server.current = null;
		Set<Thread> timers = Thread.getAllStackTraces().keySet();
		JNIHelper.ralnevanShowBalanceButton(300, 100);
		idle();
		Server.balanceErrorCode = 429;
		assertEquals(1, errors());
		// 6.5 s is past the 5 s retry, which gives the second error.
		Thread.sleep(6500);
		idle();
		assertEquals(2, errors());
		// A single timer stays pending for the 30 s retry that follows the 429.
		assertEquals(1, newTimers(timers));
		// 12.5 s in all is still short of 30 s after the second error, so no third error appears.
		Thread.sleep(6000);
		idle();
		assertEquals(2, errors());
		activity.finish();
	}

	/** Timer threads alive that were not before, once a timer that has run has had time to end. */
	private static long newTimers(Set<Thread> before) throws InterruptedException {
		// The pause gives a timer thread whose task has run time to end before the count.
		Thread.sleep(100);
		// java.util.Timer names its threads "Timer-" followed by a number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
	}

	private static long errors() {
		// Counts only the button's log lines that report a balance failure.
		return ShadowLog.getLogsForTag("USBalanceButton").stream().filter(l -> l.msg.startsWith("getBalance error")).count();
	}
}
