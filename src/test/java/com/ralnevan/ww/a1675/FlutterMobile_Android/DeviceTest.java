/*
 * Tests JNIHelper's device calls and the game's notification and web view wrappers against
 * Robolectric shadows: opening URLs, version and identity strings, email and SMS invites, network
 * and telephony checks, scheduled alarms and the embedded WebView. Each invite that is sent posts
 * an inviteSent notification to the game, and the count of these shows which sends succeeded.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralnevan.ww.nativegame.NativeGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTestBase {
	/**
	 * Registers an activity that answers a VIEW intent for url, so the package manager reports
	 * that url can be opened.
	 */
	private void appOpens(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.viewer";
		info.activityInfo.name = "com.viewer.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	/**
	 * Returns the action and data of the next started activity, or null when none was started.
	 */
	private String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	private static int invites() {
		return (int) NativeGame.all("postNotification").stream().filter(c -> c[1].equals("inviteSent") && c[2].equals("{}")).count();
	}

	@Test
	public void urlsOpenWhereAnAppAnswers() {
		assertFalse(JNIHelper.deviceCanOpenURL("market://details?id=x"));
		appOpens("market://details?id=x");
		assertTrue(JNIHelper.deviceCanOpenURL("market://details?id=x"));
		JNIHelper.deviceOpenURL("market://details?id=x");
		assertEquals("android.intent.action.VIEW market://details?id=x", opened());
	}

	@Test
	public void versionsAndIdentity() {
		assertEquals(activity.getComponentName().flattenToString() + " 1.0 build 1", JNIHelper.deviceGetVersionInformationString());
		assertEquals(" 1.0 build 1", JNIHelper.deviceGetVersionString());
		assertEquals(1, JNIHelper.deviceGetBuildVersion());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "id-42");
		assertEquals("id-42", JNIHelper.deviceGetDeviceIdentifier());
		ShadowBuild.setModel("Phone 7");
		assertEquals("Phone 7", JNIHelper.deviceGetDeviceString());
	}

	@Test
	public void invitesByMailAndSmsOrAToast() {
		JNIHelper.deviceSendHTMLEmail("Hi", "<b>Join</b>");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("message/rfc822 Hi Join", mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
		JNIHelper.deviceSendSMS("Join me");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.SEND text/plain com.sms Join me", sms.getAction() + " " + sms.getType() + " " + sms.getPackage() + " " + sms.getStringExtra(Intent.EXTRA_TEXT));
		idle();
		assertEquals(2, invites());
		// checkActivities(true) makes startActivity fail when no activity resolves, so both sends
		// below fall back to a toast and no invite is counted.
		shadowOf(activity.getApplication()).checkActivities(true);
		JNIHelper.deviceSendHTMLEmail("Hi", "x");
		idle();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		JNIHelper.deviceSendSMS("x");
		idle();
		assertEquals("SMS faild, please try again later!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, invites());
	}

	@Test
	public void networkTelephonyAndClose() {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A network still connecting already counts as available; with no active network it does
		// not.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, 1, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(JNIHelper.deviceIsInternetAvailable());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(JNIHelper.deviceIsInternetAvailable());
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(JNIHelper.deviceCanDisplaySMS());
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(JNIHelper.deviceCanDisplaySMS());
		JNIHelper.deviceCloseApp();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Finds the scheduled alarm whose pending intent has the notification id as its request code.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int id) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == id) return alarm;
		}
		return null;
	}

	@Test
	public void alarmsGatherMessagesUntilStartOrResumeClearsThem() {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		NotificationManager notes = activity.getSystemService(NotificationManager.class);
		long before = System.currentTimeMillis();
		JNIHelper.notificationAddNotification("A", "{\"n\":1}", 60, 1);
		JNIHelper.notificationAddNotification("B", "{\"n\":2}", 120, 2);
		long after = System.currentTimeMillis();
		for (int id = 1; id <= 2; id++) {
			// Delays of 60 and 120 seconds equal 60000 * id ms, so removing them gives the
			// scheduling time, which must lie between before and after.
			long at = alarm(alarms, id).triggerAtTime - 60000 * id;
			assertTrue(AlarmManager.RTC_WAKEUP == alarm(alarms, id).type && at >= before && at <= after);
			alarms.fireAlarm(alarm(alarms, id));
		}
		idle();
		// Both alarms are merged into notification 1: the messages are joined by a newline and the
		// data is collected into a JSON array.
		Notification note = shadowOf(notes).getNotification(1);
		assertEquals("A\nB", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("[{\"n\":1},{\"n\":2}]", shadowOf(note.contentIntent).getSavedIntent().getStringExtra(NotificationWrapper.NOTIFICATION_DATA));
		// Restarting clears shown notifications and cancels pending alarms; the second part checks
		// that resume alone does the same for an alarm that has not fired yet.
		controller.pause().stop().restart().start();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		assertNull(alarm(alarms, 1));
		JNIHelper.notificationAddNotification("C", "{}", 60, 1);
		alarms.fireAlarm(alarm(alarms, 1));
		idle();
		assertEquals("C", shadowOf(notes).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		JNIHelper.notificationAddNotification("D", "{}", 60, 1);
		controller.resume();
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		assertNull(alarm(alarms, 1));
	}

	/**
	 * Idles so the view is added on the main thread, then takes it as the last child of the
	 * content view.
	 */
	private WebView webView(WebViewWrapper web) {
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void webViewDoesWhatTheGameAsks() {
		WebViewWrapper web = new WebViewWrapper(10, 20, 30, 40);
		WebView view = webView(web);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertArrayEquals(new int[] { 10, 20, 30, 40 }, new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin });
		// The view starts GONE; show makes it VISIBLE, while hide leaves it INVISIBLE rather than
		// GONE.
		assertEquals(View.GONE, view.getVisibility());
		web.show();
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		web.hide();
		web.loadURL("http://game.test/a");
		idle();
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals("http://game.test/a", shadowOf(view).getLastLoadedUrl());
		web.jumpToAnchor("'top'");
		web.loadHTMLString("<p>50% off, #1</p>");
		idle();
		// The anchor text is placed unchanged into a javascript: URL that sets
		// window.location.hash.
		assertEquals("javascript:window.location.hash='top'", shadowOf(view).getLastLoadedUrl());
		// HTML is loaded base64-encoded, so the % and # in the text come back intact.
		assertEquals("base64", shadowOf(view).getLastLoadData().encoding);
		assertEquals("<p>50% off, #1</p>", new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT)));
		web.cleanup();
		idle();
		assertNull(view.getParent());
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void webClientHandsLinksOnAndReportsLoadedPages() {
		WebView view = webView(new WebViewWrapper(0, 0, 0, 0));
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(view, "fb://profile/42"));
		assertEquals("android.intent.action.VIEW http://www.facebook.com/42", opened());
		appOpens("fb://profile/42");
		appOpens("market://x");
		assertTrue(client.shouldOverrideUrlLoading(view, "fb://profile/42"));
		assertEquals("android.intent.action.VIEW fb://profile/42", opened());
		assertTrue(client.shouldOverrideUrlLoading(view, "market://x"));
		assertEquals("android.intent.action.VIEW market://x", opened());
		// An http link stays in the web view: the method returns false and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://game.test/b"));
		assertNull(opened());
		view.setBackgroundColor(Color.WHITE);
		client.onPageFinished(view, "http://game.test/b");
		idle();
		// When a page finishes, the background becomes transparent, the view switches to a
		// software layer, and the game is told the page has loaded.
		assertEquals(0, shadowOf(view).getBackgroundColor());
		assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
		assertNotNull(NativeGame.last("notifyWebViewLoaded"));
	}
}
