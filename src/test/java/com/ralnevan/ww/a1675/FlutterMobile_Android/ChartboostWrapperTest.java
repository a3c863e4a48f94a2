/*
 * Tests that JNIHelper's Chartboost calls drive the wrapper's delegate in the expected order,
 * reading the delegate's log lines under the tag "ChartboostWrapper". assertDelegateHeard clears
 * the log, runs one call, idles and compares the full list, so both a missing line and an extra
 * one fail.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnevan.ww.nativegame.NativeGame;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ChartboostWrapperTest extends GameTestBase {
	private static void assertDelegateHeard(Runnable call, String... lines) {
		ShadowLog.clear();
		call.run();
		idle();
		List<String> heard = ShadowLog.getLogsForTag("ChartboostWrapper").stream().map(l -> l.msg).collect(Collectors.toList());
		assertEquals(Arrays.asList(lines), heard);
	}

	@Test
	public void cacheInterstitial() {
		assertDelegateHeard(JNIHelper::chartboostCacheInterstitial, "SHOULD REQUEST INTERSTITIAL 'Default", "DID CACHE INTERSTITIAL 'Default");
	}

	@Test
	public void showInterstitialThenBackClosesIt() {
		JNIHelper.chartboostCacheInterstitial();
		assertDelegateHeard(JNIHelper::chartboostShowInterstitial, "SHOULD DISPLAY INTERSTITIAL 'Default", "DID DISPLAY INTERSTITIAL: Default");
		// A back press while an interstitial is shown closes it and is not passed to the game; the
		// next back press, with nothing shown, reaches the game's onKeyDown with key code 4, the
		// Android back key.
		assertDelegateHeard(activity::onBackPressed, "DID DISMISS INTERSTITIAL: Default", "DID CLOSE INTERSTITIAL: Default");
		assertNull(NativeGame.last("onKeyDown"));
		assertDelegateHeard(activity::onBackPressed);
		assertEquals(4, NativeGame.last("onKeyDown")[1]);
	}

	@Test
	public void cacheMoreApps() {
		assertDelegateHeard(JNIHelper::chartboostCacheMoreApps, "SHOULD REQUEST MORE APPS: Default", "DID CACHE MORE APPS: Default");
	}

	@Test
	public void showMoreAppsLoadsWhenNotCached() {
		// Showing More Apps when nothing is cached requests and caches it first, then displays it.
		assertDelegateHeard(JNIHelper::chartboostShowMoreApps, "SHOULD REQUEST MORE APPS: Default", "DID CACHE MORE APPS: Default",
				"SHOULD DISPLAY MORE APPS: Default", "DID DISPLAY MORE APPS: Default");
		assertDelegateHeard(activity::onBackPressed, "DID DISMISS MORE APPS Default", "DID CLOSE MORE APPS: Default");
	}
}
