/*
 * Robolectric tests of ad tracking: keeping and decoding the install referrer, counting launches
 * and driving the Adjust and Chartboost classes through activity events, saving custom data, and
 * sending tracking pings to a local HTTP server. AtlData's static cache is cleared before each
 * test and in reload, so assertions read what was actually saved rather than an object left over
 * from an earlier load.
 */
package com.ralnevan.android.ads.reporter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Chartboost;
import com.ralnevan.android.ads.AtlData;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobile;
import com.ralnevan.ww.a1675.FlutterMobile_Android.GameTestBase;
import com.ralnevan.ww.a1675.FlutterMobile_Android.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class AdTrackingTest extends GameTestBase {
	/**
	 * A RetriableAsyncLaunchReporter that posts to url and puts each send's success flag on done,
	 * so a test can wait for an asynchronous send to finish.
	 */
	static class Pinger extends RetriableAsyncLaunchReporter {
		String url;
		final BlockingQueue<Boolean> done = new LinkedBlockingQueue<>();

		@Override protected String tag() { return "Pinger"; }
		@Override protected String customDataId() { return "pinger"; }
		@Override protected String constructPostUrl(Context c, AtlData ad) { return url; }
		@Override public boolean configure(Context c, boolean debug, boolean stealth) { return true; }
		@Override public boolean isLoggingEnabled() { return false; }
		@Override public String getInfoString(boolean v) { return tag(); }
		@Override public void sendTracking(String u, ISendTrackingCallback cb) {
			// The caller's callback runs first, and a null one is skipped; the outcome is queued
			// in either case.
			super.sendTracking(u, (ok, data) -> { if (cb != null) cb.onComplete(ok, data); done.add(ok); });
		}
	}

	/**
	 * getIdentifier returns 0 only for the ChartBoost signature name, so Util.getString gives null
	 * for it, as if the app lacked that string; every other lookup is unchanged.
	 */
	public static class NoSignatureActivity extends Activity {
		@Override public Resources getResources() {
			Resources r = super.getResources();
			return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override public int getIdentifier(String name, String type, String pkg) {
					return name.equals("_ad_ChartBoostAppSignature") ? 0 : super.getIdentifier(name, type, pkg);
				}
			};
		}
	}

	@Before @Override
	public void startGame() {
		// Cleared before the game starts, so the launch that startGame causes begins from stored
		// data; emptying Chartboost.calls keeps the call counts to this test.
		ReflectionHelpers.<Map<?, ?>>getStaticField(AtlData.class, "mAtlDataCache").clear();
		Chartboost.calls.clear();
		super.startGame();
	}

	private AtlData reload() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(AtlData.class, "mAtlDataCache").clear();
		return AtlData.load(activity);
	}

	/**
	 * Waits up to 10 seconds and fails on a timeout, so a lost callback fails the test instead of
	 * hanging it.
	 */
	private static <T> T take(BlockingQueue<T> q) throws InterruptedException {
		T t = q.poll(10, TimeUnit.SECONDS);
		assertNotNull(t);
		return t;
	}

	/**
	 * Port 0 picks a free port. Each reply's status and its "answer <status>" body are read from
	 * status when the request arrives, so a test can change the answer between sends; hits counts
	 * the requests.
	 */
	private static HttpServer server(AtomicInteger status, AtomicInteger hits) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits.incrementAndGet();
			byte[] body = ("answer " + status.get()).getBytes("UTF-8");
			x.sendResponseHeaders(status.get(), body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return server;
	}

	@Test
	public void installReferrerBroadcastIsKept() {
		// Percent-encoded: the raw form must be kept exactly as sent, while the decoded form turns
		// %3D into =, %26 into & and + into a space.
		activity.getApplicationContext().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(activity.getPackageName()).putExtra("referrer", "utm_source%3Dads%26utm_term%3Da+b"));
		idle();
		// Checks both the object already loaded and a fresh load from storage.
		for (AtlData ad : new AtlData[] { AtlData.load(activity), reload() }) {
			assertEquals("utm_source%3Dads%26utm_term%3Da+b", ad.getRawInstallReferrer());
			assertEquals("utm_source=ads&utm_term=a b", ad.getDecodedInstallReferrer());
			assertEquals(1, ad.getNumberOfInstallIntentsReceived());
		}
		// "50%off" holds a malformed escape, and the decoded value is expected to be the string
		// unchanged.
		activity.getApplicationContext().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(activity.getPackageName()).putExtra("referrer", "utm_term=50%off"));
		idle();
		assertEquals("utm_term=50%off", reload().getDecodedInstallReferrer());
	}

	@Test
	public void startCountsLaunchAndDrivesBothReporters() {
		// startGame's single launch is counted once, and after counting it is no longer the first
		// launch.
		assertEquals(1, reload().getNumberOfAppLaunches());
		assertFalse(AtlData.load(activity).isFirstAppLaunch());
		assertEquals(activity.getString(R.string._ad_ChartBoostAppId), Chartboost.appId);
		assertEquals(activity.getString(R.string._ad_ChartBoostAppSignature), Chartboost.appSignature);
		assertTrue(Chartboost.calls.contains("setLoggingLevel(ALL)"));
		// Each activity resume is expected to reach Chartboost twice; the pause and stop counts
		// below follow the same rule.
		assertEquals(2, Collections.frequency(Chartboost.calls, "onResume"));
		assertSame(activity, Adjust.session);
		assertTrue(Adjust.running);
		controller.pause();
		assertFalse(Adjust.running);
		assertEquals(2, Collections.frequency(Chartboost.calls, "onPause"));
		controller.stop().restart().start();
		assertTrue(Adjust.running);
		assertEquals(2, Collections.frequency(Chartboost.calls, "onStop"));
		// A second activity going through setup passes through onCreate again, raising the stored
		// launch count to 2.
		Robolectric.buildActivity(FlutterMobile.class).setup();
		assertEquals(2, AtlData.load(activity).getNumberOfAppLaunches());
	}

	@Test
	public void missingSettingLeavesThatReporterOut() {
		// get() creates the activity without running its lifecycle, so only the explicit
		// TrackingReceiver calls below reach the reporters.
		Activity noSignature = Robolectric.buildActivity(NoSignatureActivity.class).get();
		Chartboost.calls.clear();
		TrackingReceiver.onCreate(noSignature);
		TrackingReceiver.onPause(noSignature);
		assertEquals("App signature is missing from resources",
				ShadowLog.getLogsForTag("ATL ChartBoostReporter ConfigProblem").get(0).msg);
		// ChartBoost, having failed to configure, gets no calls at all, while Adeven is still set
		// up: Adjust takes this activity as its session and the pause stops it.
		assertEquals(Collections.emptyList(), Chartboost.calls);
		assertSame(noSignature, Adjust.session);
		assertFalse(Adjust.running);
	}

	@Test
	public void customDataSavedAndLoaded() {
		// One value of each type; 1L << 40 lies beyond int range, so a truncated long would not
		// match.
		AtlData ad = AtlData.load(activity).setCustomBoolean("x", "b", true).setCustomInt("x", "i", 7)
				.setCustomLong("x", "l", 1L << 40).setCustomDouble("x", "d", 2.5).setCustomString("y", "s", "hi");
		ad.save(activity);
		ad = reload();
		assertTrue(ad.getCustomBoolean("x", "b", false));
		assertEquals(7, ad.getCustomInt("x", "i", 0));
		assertEquals(1L << 40, ad.getCustomLong("x", "l", 0));
		assertEquals(2.5, ad.getCustomDouble("x", "d", 0), 0);
		assertEquals("hi", ad.getCustomString("y", "s", null));
		// "s" exists only in group "y", so the lookup in group "x" returns the default.
		assertEquals("none", ad.getCustomString("x", "s", "none"));
		// Stored custom data that is not valid JSON is expected to load as empty, giving defaults
		// rather than an error.
		activity.getSharedPreferences("com.ralnevan.ads." + activity.getPackageName(), 0).edit()
				.putString("custom_data", "{bad").commit();
		assertFalse(reload().getCustomBoolean("x", "b", false));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sendTrackingReportsStatusBodyOrError() throws Exception {
		AtomicInteger status = new AtomicInteger(200);
		HttpServer server = server(status, new AtomicInteger());
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t";
		Pinger pinger = new Pinger();
		BlockingQueue<HashMap<String, Object>> heard = new LinkedBlockingQueue<>();
		pinger.addObserver((o, data) -> heard.add((HashMap<String, Object>) data));
		pinger.sendTracking(url);
		HashMap<String, Object> data = take(heard);
		assertEquals(true, data.get("success"));
		assertEquals(200, data.get("status"));
		assertEquals("answer 200", data.get("body"));
		assertEquals("Pinger", data.get("name"));
		assertEquals(url, data.get("url"));
		// 299 still counts as success, while 404 fails with its status kept; once the server has
		// stopped, the failure carries an error and no status.
		status.set(299);
		pinger.sendTracking(url);
		assertEquals(true, take(heard).get("success"));
		status.set(404);
		pinger.sendTracking(url);
		data = take(heard);
		assertEquals(false, data.get("success"));
		assertEquals(404, data.get("status"));
		server.stop(0);
		pinger.sendTracking(url);
		data = take(heard);
		assertEquals(false, data.get("success"));
		assertTrue(data.containsKey("error"));
		assertFalse(data.containsKey("status"));
		// Each send notifies observers exactly once, so no extra notification arrives late.
		assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void launchPingRetriedUntilSentThenOnlyAfterReset() throws Exception {
		AtomicInteger status = new AtomicInteger(500);
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = server(status, hits);
		Pinger pinger = new Pinger();
		pinger.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/launch";
		// The first ping receives 500, fails, and the saved total of failed pings becomes 1.
		pinger.onAppLaunch(activity, AtlData.load(activity));
		assertFalse(take(pinger.done));
		assertEquals(1, reload().getCustomInt("pinger", "total-failed-pings", 0));
		status.set(200);
		pinger.onAppLaunch(activity, AtlData.load(activity));
		assertTrue(take(pinger.done));
		AtlData ad = reload();
		assertTrue(ad.getCustomBoolean("pinger", "ping-successfully-sent", false));
		// After a successful send, a further launch sends nothing, so hits stays at 2.
		pinger.onAppLaunch(activity, ad);
		assertEquals(2, hits.get());
		// Reset clears the sent flag and the per-run failure count but keeps the total of failed
		// pings, so the next launch pings again.
		pinger.reset(activity, ad, "pinger");
		pinger.onAppLaunch(activity, ad);
		assertTrue(take(pinger.done));
		assertEquals(3, hits.get());
		assertEquals(1, ad.getCustomInt("pinger", "total-failed-pings", 0));
		assertEquals(0, ad.getCustomInt("pinger", "failed-pings-in-run", 0));
		server.stop(0);
	}
}
