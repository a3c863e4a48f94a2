/*
 * Drives the Facebook bridge through JNIHelper calls and checks what reaches the game, read back
 * from the calls recorded in NativeGame.received after the main looper is idled. Each test starts
 * from GameTestBase's launched activity, and the rule clears the SDK's active session first so no
 * session carries over between tests. The helpers do three jobs: got joins the recording into one
 * string, answer pulls the payload of the latest onCall for a handler and url, and login opens a
 * session and then clears the recording so later checks see only the next action. Dialog outcomes
 * are steered through WebDialog's nextClosed and nextError fields, and the parameters a dialog was
 * shown with are read from lastParams.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.ralnevan.ww.nativegame.NativeGame;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class FacebookWrapperTest extends GameTestBase {
	/**
	 * The login notification in the form got() prints it, so it can be matched inside the joined
	 * string.
	 */
	private static final String IN = "[postNotification, connLoggedIn, {\"connType\":1}]";

	/** The SDK's active session is static: each test starts as a fresh launch. */
	@Rule
	public final ExternalResource freshLaunch = new ExternalResource() {
		// JUnit runs a rule's before() outside the @Before methods, so the session is cleared
		// before GameTestBase.startGame launches the activity.
		@Override
		protected void before() {
			Session.setActiveSession(null);
		}
	};

	/**
	 * Joins the recorded calls in order, each as Arrays.toString prints it, so two calls with no
	 * arguments give "[pauseAnimation][resumeAnimation]". Tests match on prefixes, suffixes and
	 * substrings of this string.
	 */
	private static String got() {
		StringBuilder s = new StringBuilder();
		for (Object[] call : NativeGame.received) s.append(Arrays.toString(call));
		return s.toString();
	}

	/**
	 * The handler is boxed to Long for the comparison, so the recorded handler must be a Long too.
	 * The fifth element is the answer payload that tests compare or parse.
	 */
	private static String answer(long handler, String url) {
		Object[] call = NativeGame.last("onCall");
		assertEquals(handler, call[1]);
		assertEquals(url, call[2]);
		return (String) call[4];
	}

	/**
	 * Clearing after the idle drops the login's own calls, so a test's later checks see only what
	 * follows.
	 */
	private static void login() {
		JNIHelper.facebookLogin();
		idle();
		NativeGame.received.clear();
	}

	@Test
	public void loginOpensSessionWithPermissionsWhileGamePaused() {
		// Clears the calls made during startup, so got() begins with this login's pause.
		NativeGame.received.clear();
		JNIHelper.facebookLogin();
		idle();
		Session session = Session.getActiveSession();
		// Login asks for exactly these three permissions, in this order.
		assertEquals(Arrays.asList("public_profile", "email", "user_friends"), session.getPermissions());
		// Only the ends are pinned: the pause comes first, then the login notification, and the
		// resume comes last.
		assertTrue(got(), got().startsWith("[pauseAnimation]" + IN) && got().endsWith("[resumeAnimation]"));

		// A second login while the session is open reuses the same session, yet still posts the
		// notification between pause and resume, and nothing else.
		NativeGame.received.clear();
		JNIHelper.facebookLogin();
		idle();
		assertEquals("[pauseAnimation]" + IN + "[resumeAnimation]", got());
		assertSame(session, Session.getActiveSession());
	}

	@Test
	public void logoutClosesSessionAndInstallsFreshOne() {
		login();
		Session old = Session.getActiveSession();
		JNIHelper.facebookLogout();
		idle();
		assertTrue(got(), got().contains("[postNotification, connLoggedOut, {\"connType\":1}]"));
		// Logout closes the old session and installs a new one in CREATED state, so
		// facebookIsLoggedIn stays false until the next login opens it.
		assertTrue(old.isClosed());
		assertNotSame(old, Session.getActiveSession());
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
		assertFalse(JNIHelper.facebookIsLoggedIn());
		login();
		assertTrue(JNIHelper.facebookIsLoggedIn());
	}

	@Test
	public void logoutBeforeLoginLeavesClosedSessionThatLoginReplaces() {
		JNIHelper.facebookLogout();
		idle();
		// With no session ever opened, logout leaves a closed active session and posts no
		// connLoggedOut.
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(got().contains("connLoggedOut"));
		// Login must replace that closed session rather than reuse it, and still asks for all
		// three permissions.
		JNIHelper.facebookLogin();
		idle();
		assertTrue(got(), got().contains(IN));
		assertTrue(JNIHelper.facebookIsLoggedIn());
		assertEquals(3, Session.getActiveSession().getPermissions().size());
	}

	@Test
	public void keptTokenOpensAtStartAndSavedStateRestoresSession() {
		login();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// Dropping the active session and relaunching checks that startup opens a session again
		// from what the first login left, with its three permissions.
		Session.setActiveSession(null);
		startGame();
		assertTrue(JNIHelper.facebookIsLoggedIn());
		assertEquals(3, Session.getActiveSession().getPermissions().size());

		// Both the session and the wrapper's singleton are reset before a new activity is set up
		// from the saved Bundle. The user is logged in, yet no login notification is posted.
		Session.setActiveSession(null);
		ReflectionHelpers.setStaticField(FacebookWrapper.class, "instance", null);
		NativeGame.received.clear();
		Robolectric.buildActivity(FlutterMobile.class).setup(saved);
		idle();
		assertTrue(JNIHelper.facebookIsLoggedIn());
		assertFalse("restored, not reopened", got().contains(IN));
	}

	@Test
	public void getProfileAnswersUserOrNotLoggedIn() throws Exception {
		JNIHelper.facebookGetProfile(7);
		idle();
		// Before login, the answer carries code 46 under url apiFQLIMe.
		assertEquals("{\"error\": { \"code\" : \"46\" } }", answer(7, "apiFQLIMe"));
		login();
		JNIHelper.facebookGetProfile(8);
		idle();
		// Both sides go through JSONObject.toString, so spacing in the raw answer doesn't matter.
		assertEquals(Request.user.toString(), new JSONObject(answer(8, "apiFQLIMe")).toString());
	}

	@Test
	public void getAppFriendsListsOnlyFriendsWithTheApp() throws Exception {
		JNIHelper.facebookGetAppFriends(3);
		idle();
		assertEquals("{\"error\": { \"code\" : \"45\" } }", answer(3, "apiGetAppFriends"));
		login();
		// Of four friends, only those with installed true are kept. B lacks the field and C has
		// false, which leaves A and D in their original order. Each kept object is passed through
		// with all its fields, such as D's picture.
		Request.friends = new JSONArray("[{id:'2',name:'A',installed:true},{id:'3',name:'B'},"
				+ "{id:'4',name:'C',installed:false},{id:'5',name:'D',installed:true,picture:'p'}]");
		JNIHelper.facebookGetAppFriends(4);
		idle();
		JSONArray friends = new JSONArray(answer(4, "apiGetAppFriends"));
		assertEquals(2, friends.length());
		assertEquals("{\"id\":\"2\",\"name\":\"A\",\"installed\":true}", friends.getString(0));
		assertEquals("p", friends.getJSONObject(1).getString("picture"));
		// When no friend has the app, the answer is an empty array, not an error.
		Request.friends = new JSONArray("[{id:'3',name:'B'}]");
		JNIHelper.facebookGetAppFriends(5);
		idle();
		assertEquals("[]", answer(5, "apiGetAppFriends"));
	}

	@Test
	public void sendRequestShowsDialogToTargets() {
		login();
		// Targets arrive as a JSON array of objects, and their ids are joined with commas into the
		// dialog's to parameter, here "2,5".
		JNIHelper.facebookSendRequest(1, "T", "M", "D", "[{\"id\":\"2\"},{\"id\":\"5\"}]", "app_users");
		idle();
		assertEquals("{\"success\": \"true\"  }", answer(1, "sendRequest"));
		Bundle p = WebDialog.lastParams;
		assertEquals("[T, M, D, 2,5, app_users]", Arrays.asList(p.getString("title"), p.getString("message"),
				p.getString("data"), p.getString("to"), p.getString("filters")).toString());
	}

	@Test
	public void sendRequestReportsCancelAndErrorAndChecksTargets() {
		login();
		String cancelled = "{\"success\": \"false\", \"reason\": \"cancelled\"}";
		// nextClosed makes the next dialog close without completing, which is answered as
		// cancelled.
		WebDialog.nextClosed = true;
		JNIHelper.facebookSendRequest(1, "T", "M", "D", "[]", "");
		idle();
		assertEquals(cancelled, answer(1, "sendRequest"));
		// An empty target array and an empty filter string leave the to and filters parameters out
		// entirely.
		assertFalse(WebDialog.lastParams.containsKey("to") || WebDialog.lastParams.containsKey("filters"));
		// A cancel exception from the dialog gives the same cancelled answer, while any other
		// FacebookException gives reason error.
		WebDialog.nextError = new FacebookOperationCanceledException();
		JNIHelper.facebookSendRequest(2, "T", "M", "D", "[]", "");
		idle();
		assertEquals(cancelled, answer(2, "sendRequest"));
		WebDialog.nextError = new FacebookException("down");
		JNIHelper.facebookSendRequest(3, "T", "M", "D", "[]", "");
		idle();
		assertEquals("{\"success\": \"false\", \"reason\": \"error\"}", answer(3, "sendRequest"));

		// Each of these is rejected before any dialog opens: a bare number, a single object, an
		// array of plain strings, and an array whose object has no id. Clearing lastParams first
		// shows no dialog was shown, and every answer carries code 52.
		for (String bad : new String[] { "2", "{\"id\":\"2\"}", "[\"2\"]", "[{\"name\":\"A\"}]" }) {
			WebDialog.lastParams = null;
			JNIHelper.facebookSendRequest(4, "T", "M", "D", bad, "");
			idle();
			assertEquals(bad, "{\"error\": { \"code\" : \"52\" } }", answer(4, "sendRequest"));
			assertNull(WebDialog.lastParams);
		}
	}

	@Test
	public void postToWallPostsStory() {
		login();
		JNIHelper.facebookPostToWall(9, "M", "http://l", "http://p", "C", "A", "T");
		idle();
		assertEquals("{\"success\": \"true\"  }", answer(9, "postToWall"));
		// The link argument becomes the dialog's link parameter.
		assertEquals("http://l", WebDialog.lastParams.getString("link"));
	}

	@Test
	public void postToWallReportsCancelAndParsableError() throws Exception {
		login();
		String cancelled = "{\"success\": \"false\", \"reason\": \"cancelled\"}";
		WebDialog.nextClosed = true;
		JNIHelper.facebookPostToWall(1, "M", "http://l", "http://p", "C", "A", "T");
		idle();
		assertEquals(cancelled, answer(1, "postToWall"));
		WebDialog.nextError = new FacebookOperationCanceledException();
		JNIHelper.facebookPostToWall(2, "M", "http://l", "http://p", "C", "A", "T");
		idle();
		assertEquals(cancelled, answer(2, "postToWall"));
		WebDialog.nextError = new FacebookException("down");
		JNIHelper.facebookPostToWall(3, "M", "http://l", "http://p", "C", "A", "T");
		idle();
		// Unlike sendRequest, a FacebookException here is answered with a JSON error object, whose
		// code is the string "*".
		assertEquals("*", new JSONObject(answer(3, "postToWall")).getJSONObject("error").getString("code"));
	}
}
