/*
 * Tests the crash reporting, Upsight analytics and Appirater integrations through the log lines
 * each one writes under its own tag, together with the app's low-memory hook and JNIHelper's
 * calls. The game started by the base class supplies the first Crittercism start line and the
 * first Upsight session, and later assertions count from those.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CrittercismUpsightAppiraterTest extends GameTestBase {
	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startsCrittercismAndLowMemoryLeavesBreadcrumb() {
		// A single start line, carrying the app id and three true flags, is expected at launch.
		assertEquals(Arrays.asList("start YOUR_CRITTERCISM_APP_ID true true true"), log("Crittercism"));
		assertTrue(log("CrittercismWrapper").contains("onCritterDataReceived"));
		((FlutterMobileApp) RuntimeEnvironment.getApplication()).onLowMemory();
		assertEquals("breadcrumbs [onLowMemory]", log("Crittercism").get(1));
	}

	@Test
	public void setsUserNameAndKeepsBreadcrumbsInOrder() {
		JNIHelper.crittercismSetUID(42);
		JNIHelper.crittercismLeaveBreadcrumb("menu");
		JNIHelper.crittercismLeaveBreadcrumb("shop");
		// subList(1, 4) skips the start line; each breadcrumb line lists all crumbs so far, in the
		// order they were left.
		assertEquals(Arrays.asList("user 42", "breadcrumbs [menu]", "breadcrumbs [menu, shop]"),
				log("Crittercism").subList(1, 4));
	}

	@Test
	public void appiraterPromptsOnSecondLaunchAndRateAppOpensStore() {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The prompt appears on the second launch; a third launch shows no new dialog, so the
		// latest dialog is still this one.
		FlutterMobile second = Robolectric.buildActivity(FlutterMobile.class).setup().get();
		idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Remind me later", prompt.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		JNIHelper.appiraterRateApp();
		Intent store = shadowOf(second).getNextStartedActivity();
		assertEquals("market://details?id=com.ralnevan.ww.a1675.FlutterMobile_Android", store.getDataString());
		Robolectric.buildActivity(FlutterMobile.class).setup();
		idle();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resumeStartsUpsightSessionInTestModeAndPauseEndsIt() {
		controller.pause();
		// By default the session runs in test mode with the test key: test mode is set, the
		// session starts, device data is sent, and the pause ends it.
		assertEquals(Arrays.asList("test mode", "start upsight-key test", "device {v_maj=1}", "end"), log("Upsight"));
	}

	@Test
	public void productionModeSkipsTestMode() {
		// System properties override the mode and key; they are cleared in finally so that later
		// tests see the defaults.
		System.setProperty("game.upsight.mode", "production");
		System.setProperty("game.upsight.appKey", "live-key");
		try {
			// Pausing ends the first session, and clearing the log leaves only the lines of the
			// session that resume starts.
			controller.pause();
			ShadowLog.clear();
			controller.resume();
		} finally {
			System.clearProperty("game.upsight.mode");
			System.clearProperty("game.upsight.appKey");
		}
		assertEquals(Arrays.asList("start live-key production", "device {v_maj=1}"), log("Upsight"));
	}

	@Test
	public void upsightEventAndRevenueCarryTheirValues() {
		ShadowLog.clear();
		JNIHelper.upsightCustomEvent("level_up", 3, 7, "a", "b", "c", "d");
		JNIHelper.upsightRevenueTracking(99, "gems");
		assertEquals(Arrays.asList("event level_up {data=d, l=3, st1=a, st2=b, st3=c, v=7}", "revenue 99 {tu=gems}"),
				log("Upsight"));
	}

	@Test
	public void upsightLeavesOutUnsetValues() {
		ShadowLog.clear();
		// -1 and "" count as unset and are left out, while 0 is kept as a real value.
		JNIHelper.upsightCustomEvent("e", -1, -1, "", "", "", "");
		JNIHelper.upsightCustomEvent("e", 0, 0, "", "x", "", "");
		JNIHelper.upsightRevenueTracking(5, "");
		assertEquals(Arrays.asList("event e {}", "event e {l=0, st2=x, v=0}", "revenue 5 {}"), log("Upsight"));
	}
}
