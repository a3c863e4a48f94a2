/*
 * Drives the Ralnevan account, store and analytics bridge through JNIHelper and checks the game's
 * answers. answers() gathers them per handler as url, data and result. Server's static state is
 * reset before each launch, then tests set it to choose outcomes: current user, cancelNext, items,
 * paying, balance and open transactions. Analytics reports collect in AnalyticsActivity.reported.
 * The heartbeat test hands HeartbeatService the intents the app started and moves the looper clock
 * to count beats.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ralnevan.android.analytics.AnalyticsActivity;
import com.ralnevan.global.android.Ralnevan;
import com.ralnevan.global.android.Server;
import com.ralnevan.global.android.ServerMode;
import com.ralnevan.global.android.data.User;
import com.ralnevan.ww.android.analytics.HeartbeatService;
import com.ralnevan.ww.nativegame.NativeGame;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RalnevanWrapperTest extends GameTestBase {
	/**
	 * The success answer, with a space before the closing brace, as the game receives it.
	 */
	private static final String OK = "{\"result\": \"success\" }";

	@Before
	@Override
	public void startGame() {
		// The reset comes before super.startGame, so the launch already sees cleared Server state.
		Server.reset();
		super.startGame();
	}

	/** "url|data|result" of each answer the game got for that handler. */
	private static String answers(long handler) {
		// Answers for one handler are joined by newlines. An empty data field shows as two bars in
		// a row, as in "ralnevan/login||".
		StringBuilder s = new StringBuilder();
		for (Object[] c : NativeGame.all("onCall")) {
			if (c[1].equals(handler)) s.append(s.length() > 0 ? "\n" : "").append(c[2] + "|" + c[3] + "|" + c[4]);
		}
		return s.toString();
	}

	/**
	 * Handler 99 keeps this login's answer apart from the handlers a test checks.
	 */
	private static void login(int type) {
		JNIHelper.ralnevanLogin(99, type);
		idle();
	}

	@Test
	public void startInitializesOnceWithTheGamesValues() {
		Ralnevan r = Ralnevan.getInstance();
		// Start initializes in SANDBOX mode with the game's name, version, key and secret. The
		// analytics reporter is named by the activity's component.
		assertEquals("SANDBOX 1675 1.0 app-key app-secret", r.mode + " " + r.name + " " + r.version + " " + r.key + " " + r.secret);
		assertEquals("com.ralnevan.ww.a1675.FlutterMobile_Android/com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobile",
				((AnalyticsActivity) RalnevanWrapper.getInstance().analyticsReporter).name);
		controller.recreate();
		// Recreating the activity leaves the count at 1, so a second launch does not initialize
		// again.
		assertEquals(1, Ralnevan.initializations);
		// After a Server reset, game.ralnevan.sandbox set to false makes the next launch choose
		// PRODUCTION. The property is cleared in finally so it cannot leak into other tests.
		Server.reset();
		System.setProperty("game.ralnevan.sandbox", "false");
		try {
			controller.recreate();
		} finally {
			System.clearProperty("game.ralnevan.sandbox");
		}
		assertEquals(ServerMode.PRODUCTION, Ralnevan.getInstance().mode);
	}

	@Test
	public void loginSignsInEachKindAndResumesOrFails() {
		// Login types 1 to 3 map to the kinds at the same index: guest, ralnevan and facebook.
		// Slot 0 is unused.
		String[] kinds = { null, "guest", "ralnevan", "facebook" };
		for (int t = 1; t <= 3; t++) {
			JNIHelper.ralnevanLogin(t, t);
			idle();
			assertEquals("ralnevan/login||" + OK, answers(t));
			assertEquals(kinds[t], Server.currentKind);
		}
		// Type 0 resumes the current account and succeeds. With no current user it answers error,
		// and cancelNext makes the next sign-in answer cancel.
		JNIHelper.ralnevanLogin(4, 0);
		idle();
		assertEquals("ralnevan/login||" + OK, answers(4));
		Server.current = null;
		JNIHelper.ralnevanLogin(5, 0);
		idle();
		Server.cancelNext = true;
		JNIHelper.ralnevanLogin(6, 1);
		idle();
		assertEquals("ralnevan/login||{\"result\": \"error\" }", answers(5));
		assertEquals("ralnevan/login||{\"result\": \"cancel\" }", answers(6));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With ALWAYS_FINISH_ACTIVITIES on, a login also shows the warning dialog.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
		login(2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void logoutAnswersAndSdkLogoutReturnsToLogin() {
		login(1);
		JNIHelper.ralnevanLogout(1);
		idle();
		assertEquals("ralnevan/logout||" + OK, answers(1));
		// A logout the game asks for answers success and posts no returnToLogin.
		assertEquals(0, NativeGame.all("postNotification").stream().filter(c -> c[1].equals("returnToLogin")).count());
		login(2);
		// Ending the session from the SDK side posts returnToLogin with shouldLogout true. A game
		// logout after that answers error.
		Server.endSession();
		idle();
		assertArrayEquals(new Object[] { "postNotification", "returnToLogin", "{\"shouldLogout\" : true}" },
				NativeGame.last("postNotification"));
		JNIHelper.ralnevanLogout(2);
		idle();
		assertEquals("ralnevan/logout||{\"result\": \"error\" }", answers(2));
	}

	@Test
	public void userDataAndAuthorizeNeedAnAccount() throws Exception {
		login(3);
		// The names hold a quote and a backslash, so the user JSON must escape both for the parse
		// below to succeed.
		Server.current = new User(Server.current.getUid(), "Ann \"A\"", "back\\slash", 1, Server.current.getThumbnailUrl());
		JNIHelper.ralnevanGetUserData(1);
		JNIHelper.ralnevanAuthorizeToken(2, "https://game.test/a");
		idle();
		JSONObject u = new JSONObject(answers(1).substring("ralnevan/user||".length()));
		assertEquals(Server.current.getUid() + Server.current.getDisplayName() + Server.current.getNickname() + "1"
				+ Server.current.getThumbnailUrl(),
				u.getString("uid") + u.getString("displayname") + u.getString("nickname") + u.getInt("grade") + u.getString("pic"));
		// The url is echoed in the data field, and the verifier is 64 lowercase hex digits.
		assertTrue(answers(2), answers(2).matches("ralnevan/authorize\\|https://game.test/a\\|\\{\"verifier\": \"[0-9a-f]{64}\"}"));
		// Without a user, user data answers code 15 and authorize answers code 14.
		Server.current = null;
		JNIHelper.ralnevanGetUserData(4);
		JNIHelper.ralnevanAuthorizeToken(5, "https://game.test/a");
		idle();
		assertEquals("ralnevan/user||{\"error\": { \"code\" : \"15\" } }", answers(4));
		assertEquals("ralnevan/authorize|https://game.test/a|{\"error\": { \"code\" : \"14\" } }", answers(5));
	}

	@Test
	public void upgradeTurnsAGuestOnly() {
		login(1);
		JNIHelper.ralnevanUpgradeAccount(1);
		idle();
		JNIHelper.ralnevanUpgradeAccount(2);
		idle();
		Server.current = null;
		JNIHelper.ralnevanUpgradeAccount(3);
		idle();
		// The guest from login type 1 upgrades once. A second upgrade answers false, and with no
		// user the answer is code 15.
		assertEquals("ralnevan/upgradeAccount||{\"success\": \"true\"}", answers(1));
		assertEquals("ralnevan/upgradeAccount||{\"success\": \"false\" }", answers(2));
		assertEquals("ralnevan/upgradeAccount||{\"error\": { \"code\" : \"15\" } }", answers(3));
	}

	@Test
	public void loadItemsAnswersOnceEach() {
		login(1);
		Server.addItem("a", "store.a", 5, "USD");
		Server.addItem("b", "store.b", 20, "JPY");
		// Items come back in the order requested, with the unknown x dropped; price is a string
		// and originPrice a number. A list that isn't JSON answers code 29, and so does a request
		// made with no user.
		JNIHelper.ralnevanLoadItems(1, "[\"b\",\"x\",\"a\"]");
		JNIHelper.ralnevanLoadItems(2, "not json");
		idle();
		assertEquals("ralnevan/loadItems||{\"items\":[{\"price\": \"20\", \"itemID\": \"store.b\", \"currency\": \"JPY\",  \"originPrice\": 20},"
				+ "{\"price\": \"5\", \"itemID\": \"store.a\", \"currency\": \"USD\",  \"originPrice\": 5}] }", answers(1));
		assertEquals("ralnevan/loadItems||{\"error\": { \"code\" : \"29\" } }", answers(2));
		Server.current = null;
		JNIHelper.ralnevanLoadItems(3, "[\"a\"]");
		idle();
		assertEquals("ralnevan/loadItems||{\"error\": { \"code\" : \"29\" } }", answers(3));
	}

	@Test
	public void buyIsUnpaidUntilPaidThenTransactionsClose() throws Exception {
		login(1);
		Server.addItem("a", "store.a", 5, "USD");
		JNIHelper.ralnevanLoadItems(1, "[\"a\"]");
		idle();
		JNIHelper.ralnevanBuyItem(2, "a");
		JNIHelper.ralnevanBuyItem(3, "b");
		idle();
		// Until paying is on, buying a loaded item fails as unpaid. An item that was never loaded
		// fails at getItem with code 26.
		assertEquals("ralnevan/buyItem/create||{\"success\": \"false\", \"itemId\" : \"a\", \"error\" : \"Error 402: unpaid\" }", answers(2));
		assertEquals("ralnevan/buyItem/getItem||{\"error\": { \"code\" : \"26\" } }", answers(3));
		// With paying on and a balance of 12, two buys of the item priced 5 both succeed. That
		// leaves 12 - 5 - 5 = 2 and two open transactions, each with its own id.
		Server.paying = true;
		Server.balance = 12;
		JNIHelper.ralnevanBuyItem(4, "a");
		JNIHelper.ralnevanBuyItem(5, "a");
		idle();
		String t4 = new JSONObject(answers(4).split("\\|")[2]).getString("transactionId");
		String t5 = new JSONObject(answers(5).split("\\|")[2]).getString("transactionId");
		assertEquals("ralnevan/buyItem/create||{\"success\": \"true\", \"transactionId\" : \"" + t4 + "\", \"itemId\" : \"a\" }", answers(4));
		assertEquals(2, Server.balance);
		assertEquals(2, Server.openTransactions.size());
		// Closing t4 leaves t5 first in the open list, and cancelling t5 empties it.
		JNIHelper.ralnevanCloseTransaction(t4, "invoice");
		idle();
		assertEquals(t5, Server.openTransactions.get(0).getId());
		JNIHelper.ralnevanCancelTransaction(t5);
		idle();
		assertTrue(Server.openTransactions.isEmpty());
	}

	@Test
	public void eventsAreReportedWithTheirFields() {
		JNIHelper.ralnevanReportNavigationEvent("map", "shop", "buy");
		JNIHelper.ralnevanReportSocialEvent("s1", "gift", "{\"to\":7}");
		JNIHelper.ralnevanReportPlayerStateEvent("p1", "{\"level\":3}", "{\"level\":2}");
		JNIHelper.ralnevanReportErrorEvent("boom");
		JNIHelper.ralnevanReportGameEvent("g1", "{\"won\":true}", "{\"hp\":1}");
		// These three carry malformed JSON and are not reported, so only the first five appear, in
		// call order.
		JNIHelper.ralnevanReportSocialEvent("s2", "gift", "{bad");
		JNIHelper.ralnevanReportPlayerStateEvent("p2", "{}", "bad");
		JNIHelper.ralnevanReportGameEvent("g2", "bad", "{}");
		assertEquals(Arrays.asList("Navigation from=map to=shop button=buy", "Social id=s1 type=gift payload={\"to\":7}",
				"PlayerState id=p1 post={\"level\":3} pre={\"level\":2}", "Error message=boom",
				"Game id=g1 payload={\"won\":true} playerState={\"hp\":1}"), AnalyticsActivity.reported);
	}

	@Test
	public void communityUiShowsTheGamesUi() {
		JNIHelper.ralnevanShowCommunityUI();
		idle();
		// Opening the community UI tells the game showUI with true.
		assertArrayEquals(new Object[] { "showUI", true }, NativeGame.last("showUI"));
	}

	@Test
	public void heartbeatEvery30sWhileStarted() {
		// The service is created directly, and deliver feeds it the start intents the activity
		// issued. It beats once on start and again after 30 s. After a stop, restart and resume it
		// beats once more per 30 s. After the final stop, 90 s pass with no beat and the service
		// has stopped itself.
		HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
		deliver(service);
		idle();
		assertEquals(1, beats());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(2, beats());
		controller.pause().stop();
		deliver(service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.restart().resume();
		deliver(service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int beats = beats();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(beats + 1, beats());
		controller.pause().stop();
		deliver(service);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		beats = beats();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(beats, beats());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private static int beats() {
		// Counts the heartbeat reports in the analytics log.
		return Collections.frequency(AnalyticsActivity.reported, "Heartbeat");
	}

	/** Hands the intents the app started on to the service, as the system would. */
	private void deliver(HeartbeatService service) {
		Intent intent;
		// Drains every started service intent but passes on only those aimed at HeartbeatService,
		// with flags 0 and startId 1 each time.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(HeartbeatService.class.getName())) service.onStartCommand(intent, 0, 1);
		}
	}
}
