/*
 * Drives the Google Play Games bridge through JNIHelper and checks the notifications, answers and
 * activities started for result. Before each action, GameHelper, People and Achievements are
 * steered through static setters: setSignInFails, setPlayer and setUnlocked. Results of started
 * activities are handed back with receiveResult. reply idles before it reads the latest onCall, so
 * callers need not idle themselves. The Google+ picture path runs against a local HttpServer on a
 * system-chosen port, polling the looper until the download's outcome arrives.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.google.example.games.basegameutils.GameHelper;
import com.ralnevan.ww.nativegame.NativeGame;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GooglePlayWrapperTest extends GameTestBase {
	/**
	 * This cancelled answer has a space before the closing brace, and answers are compared
	 * exactly.
	 */
	private static final String CANCELLED = "{\"success\": \"false\", \"reason\": \"cancelled\" }";

	/**
	 * Checks that the latest postNotification has this name and the connType 4 payload.
	 */
	private static void assertNote(String name) {
		assertArrayEquals(new Object[] { "postNotification", name, "{\"connType\":4}" }, NativeGame.last("postNotification"));
	}

	private static String reply(long handler, String url) {
		idle();
		Object[] call = NativeGame.last("onCall");
		assertEquals(handler, call[1]);
		assertEquals(url, call[2]);
		return (String) call[4];
	}

	private static void login() {
		// Turns sign-in failure off so the login that follows is set up to succeed.
		GameHelper.setSignInFails(false);
		JNIHelper.googleplayLogin();
		idle();
	}

	/**
	 * Takes the next activity started for result off Robolectric's queue, or returns null if there
	 * is none, so each call consumes one.
	 */
	private IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * The recording is cleared between stop and restart, so only what the restart posts is seen.
	 */
	private void restart() {
		controller.stop();
		NativeGame.received.clear();
		controller.restart();
		idle();
	}

	@Test
	public void startReconnectsOnlyAPlayerWhoSignedInBefore() {
		// A player who never signed in is reported as not logged in at start. After a successful
		// login, a restart reconnects and reports connLoggedIn.
		restart();
		assertNote("connLoggedNotLoggedIn");
		login();
		restart();
		assertNote("connLoggedIn");
		assertTrue(JNIHelper.googleplayIsLoggedIn());
	}

	@Test
	public void loginLogoutAndIsLoggedIn() {
		// A failed sign-in posts connLoggedNotLoggedIn and leaves the player logged out.
		GameHelper.setSignInFails(true);
		JNIHelper.googleplayLogin();
		idle();
		assertNote("connLoggedNotLoggedIn");
		assertFalse(JNIHelper.googleplayIsLoggedIn());
		login();
		assertNote("connLoggedIn");
		assertTrue(JNIHelper.googleplayIsLoggedIn());
		// Logout clears the logged-in state at once, before any idle. connLoggedOut is posted only
		// when the looper runs.
		JNIHelper.googleplayLogout();
		assertFalse(JNIHelper.googleplayIsLoggedIn());
		idle();
		assertNote("connLoggedOut");
	}

	@Test
	public void profileOfTheConnectedPlayerElse64() throws Exception {
		String error = "{\"error\": { \"code\" : \"64\" } }";
		// The name contains quotes, which checks that the profile answer still parses as JSON with
		// the name intact.
		People.setPlayer(new Person("p1", "Ann \"A\"", "http://h/a.png"));
		// Before login the answer is code 64, even though a player is set.
		JNIHelper.googleplayGetProfile(3);
		assertEquals(error, reply(3, "getProfile"));
		login();
		JNIHelper.googleplayGetProfile(4);
		JSONObject profile = new JSONObject(reply(4, "getProfile"));
		assertEquals("p1", profile.getString("id"));
		assertEquals("http://h/a.png", profile.getString("pic"));
		assertEquals("Ann \"A\"", profile.getString("name"));
		// Even after sign-in, having no player gives code 64 too.
		People.setPlayer(null);
		JNIHelper.googleplayGetProfile(5);
		assertEquals(error, reply(5, "getProfile"));
	}

	@Test
	public void friendsAsArrayElse45() throws Exception {
		People.setPlayer(null);
		JNIHelper.googleplayGetAppFriends(5);
		// Code 45 before login. After login, with no friends set, the answer is an empty array.
		assertEquals("{\"error\": { \"code\" : \"45\" } }", reply(5, "getAppFriends"));
		login();
		JNIHelper.googleplayGetAppFriends(6);
		assertEquals("[]", reply(6, "getAppFriends"));
		// The people after the player are returned as friends, in order, each with id, name and
		// pic.
		People.setPlayer(null, new Person("f1", "Bo", "http://h/b.png"), new Person("f2", "Cy", "http://h/c.png"));
		JNIHelper.googleplayGetAppFriends(7);
		JSONArray friends = new JSONArray(reply(7, "getAppFriends"));
		assertEquals(2, friends.length());
		assertEquals("f1", friends.getJSONObject(0).getString("id"));
		assertEquals("http://h/c.png", friends.getJSONObject(1).getString("pic"));
		assertEquals("Cy", friends.getJSONObject(1).getString("name"));
	}

	@Test
	public void dashboardOnlyWhenSignedInAndReconnectRequiredDisconnects() {
		// The dashboard is not opened before sign-in.
		JNIHelper.googleplayDisplayDashboard();
		assertNull(started());
		login();
		JNIHelper.googleplayDisplayDashboard();
		IntentForResult dashboard = started();
		// After sign-in it opens the achievements screen with request code 10001.
		assertEquals(10001, dashboard.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", dashboard.intent.getAction());
		// A cancelled result keeps the player signed in, while RESULT_RECONNECT_REQUIRED signs
		// them out.
		shadowOf(activity).receiveResult(dashboard.intent, Activity.RESULT_CANCELED, null);
		assertTrue(JNIHelper.googleplayIsLoggedIn());
		shadowOf(activity).receiveResult(dashboard.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(JNIHelper.googleplayIsLoggedIn());
	}

	@Test
	public void fullProgressUnlocksALoadedLockedAchievementOnce() {
		// Callers pass the resource name. The id checked in Achievements is the value of that
		// string resource.
		String id = activity.getString(R.string.achievement_first_flight);
		Achievements.setUnlocked();
		JNIHelper.googleplayLoadAchievements(7);
		// Loading achievements before login answers success false.
		assertEquals("{\"success\": \"false\"}", reply(7, "loadAchivements"));
		login();
		// Full progress before any load unlocks nothing.
		JNIHelper.googleplayAchievementProgress("achievement_first_flight", 100);
		assertFalse(Achievements.isUnlocked(id));
		JNIHelper.googleplayLoadAchievements(8);
		assertEquals("{\"success\": \"true\"}", reply(8, "loadAchivements"));
		// After a load, an unknown name and progress of 50 unlock nothing, while 100 unlocks the
		// achievement.
		JNIHelper.googleplayAchievementProgress("achievement_no_such", 100);
		JNIHelper.googleplayAchievementProgress("achievement_first_flight", 50);
		assertFalse(Achievements.isUnlocked(id));
		JNIHelper.googleplayAchievementProgress("achievement_first_flight", 100);
		assertTrue(Achievements.isUnlocked(id));
		// With the unlocked set cleared, a second full progress does not unlock the achievement
		// again.
		Achievements.setUnlocked();
		JNIHelper.googleplayAchievementProgress("achievement_first_flight", 100);
		assertFalse(Achievements.isUnlocked(id));
	}

	@Test
	public void achievementUnlockedWhenLoadedIsNotUnlockedAgain() {
		String id = activity.getString(R.string.achievement_first_flight);
		// Unlocked when loaded, then cleared, so full progress afterwards must not unlock it
		// again.
		Achievements.setUnlocked(id);
		login();
		JNIHelper.googleplayLoadAchievements(9);
		reply(9, "loadAchivements");
		Achievements.setUnlocked();
		JNIHelper.googleplayAchievementProgress("achievement_first_flight", 100);
		assertFalse(Achievements.isUnlocked(id));
	}

	@Test
	public void sendRequestSharesTheLinkWithRecipientsAndReportsTheResult() {
		// The data argument must be JSON with a link. Recipients' ids and names go into separate
		// list extras, the message becomes EXTRA_TEXT, and shares use request code 10002.
		JNIHelper.googleplaySendRequest(9, "t", "Play", "{\"link\":\"http://l\"}", "[{\"id\":\"f1\",\"name\":\"Bo\"}]", "");
		IntentForResult share = started();
		assertEquals(10002, share.requestCode);
		assertEquals("Play", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://l"), share.intent.getParcelableExtra("contentUrl"));
		assertEquals(Arrays.asList("f1"), share.intent.getStringArrayListExtra("recipientIds"));
		assertEquals(Arrays.asList("Bo"), share.intent.getStringArrayListExtra("recipientNames"));
		// Each result for the share is answered to handler 9 under url postToWall: success for
		// RESULT_OK and cancelled for RESULT_CANCELED.
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("{\"success\": \"true\"  }", reply(9, "postToWall"));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals(CANCELLED, reply(9, "postToWall"));
		// Data that isn't JSON is answered with code 7 and starts no activity.
		JNIHelper.googleplaySendRequest(10, "t", "m", "oops", "[]", "");
		assertEquals("{\"error\": { \"code\" : \"7\" } }", reply(10, "postToWall"));
		assertNull(started());
	}

	@Test
	public void postToWallWithoutGooglePlusSharesTheText() {
		JNIHelper.googleplayPostToWall(11, "Hi", "http://l", "http://h/p.png", "cap", "title", "Join");
		IntentForResult share = started();
		assertEquals(10002, share.requestCode);
		assertEquals("Hi Join http://l", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://h/p.png", share.intent.getStringExtra("deepLinkId"));
		assertNull(share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void postToWallWithGooglePlusSharesTheDownloadedPictureThenDeletesItElse7() throws Exception {
		// Installing the Google+ package switches posting to the downloaded-picture path.
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		shadowOf(activity.getPackageManager()).installPackage(plus);
		File file = new File(Environment.getExternalStorageDirectory(), "p.png");
		file.getParentFile().mkdirs();
		// A file with the target name already exists, so the later check shows the download
		// overwrote it.
		Files.write(file.toPath(), "old".getBytes());
		// Port 0 lets the system choose a free port, which is read back to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/", exchange -> {
			// Serves the three bytes "PNG" with a matching length for any path under /img/.
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("PNG".getBytes());
			exchange.close();
		});
		server.start();
		String pic = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/p.png";
		try {
			JNIHelper.googleplayPostToWall(12, "Hi", "http://l", pic, "cap", "title", "Join");
			IntentForResult share = null;
			// The share starts only after the download, so this polls up to 500 times at 20 ms
			// each, about 10 s in all, idling each time.
			for (int i = 0; i < 500 && share == null; i++) {
				Thread.sleep(20);
				idle();
				share = started();
			}
			assertEquals(Uri.fromFile(file), share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("PNG", new String(Files.readAllBytes(file.toPath())));
			// Once a result comes back, the downloaded file is deleted.
			shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
			assertEquals(CANCELLED, reply(12, "postToWall"));
			assertFalse(file.exists());
			server.stop(0);
			// With the server stopped the download fails. The loop waits until the latest onCall
			// is no longer for handler 12, then expects code 7.
			JNIHelper.googleplayPostToWall(13, "Hi", "http://l", pic, "cap", "title", "Join");
			for (int i = 0; i < 500 && NativeGame.last("onCall")[1].equals(12L); i++) {
				Thread.sleep(20);
				idle();
			}
			assertEquals("{\"error\": { \"code\" : \"7\" } }", reply(13, "postToWall"));
		} finally {
			// Stops the server even when an assertion fails before the stop in the try block.
			server.stop(0);
		}
	}
}
