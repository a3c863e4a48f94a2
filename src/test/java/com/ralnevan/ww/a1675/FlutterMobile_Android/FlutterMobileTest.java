/*
 * Checks behaviour the game relies on from the activity and application. It covers low-memory
 * notices and their delayed completion, holding back game calls until FlutterMobile.isReady is
 * set, the warning shown when the system destroys activities on leave, and two lookup helpers.
 * Time moves only through idle and idleFor on the main looper's shadow, so delayed posts run only
 * when the simulated clock reaches them.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.ralnevan.ww.nativegame.NativeGame;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(instrumentedPackages = "com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobileApp")
public class FlutterMobileTest extends GameTestBase {
	/**
	 * Counts recorded calls with this name, keeping only those whose first argument equals
	 * first[0] when one is given. Because the comparison uses equals, 3L matches a recorded Long
	 * but not an Integer 3.
	 */
	private static int heard(String name, Object... first) {
		return (int) NativeGame.all(name).stream().filter(c -> first.length == 0 || c[1].equals(first[0])).count();
	}

	/**
	 * Advances the main looper's clock by the given number of seconds and runs every task due by
	 * then.
	 */
	private static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void lowMemoryCompletesTenSecondsAfterTheLastWarning() {
		FlutterMobileApp app = (FlutterMobileApp) RuntimeEnvironment.getApplication();
		app.onLowMemory();
		idle();
		assertEquals(1, heard("memoryWarning"));
		// The warnings come at 0 s and 6 s. At 12 s nothing has completed, since 10 s after the
		// second warning is 16 s. By 17 s exactly one completion has run, and 30 s more add none,
		// so a new warning moves the single completion later instead of queueing another.
		wait(6);
		app.onLowMemory();
		wait(6);
		assertEquals(2, heard("memoryWarning"));
		assertEquals(0, heard("memoryWarningComplete"));
		wait(5);
		assertEquals(1, heard("memoryWarningComplete"));
		wait(30);
		assertEquals(1, heard("memoryWarningComplete"));
	}

	@Test
	public void gameHearsPauseResumeAndCallsOnlyOnceReady() {
		// While isReady is false, the pause, API call, SMS and stop reach the game only as
		// onStopApp.
		FlutterMobile.isReady = false;
		controller.pause();
		JNIHelper.apiWrapperGet(3, "http://game.test/", "[]", 0);
		JNIHelper.deviceSendSMS("x");
		controller.stop();
		idle();
		assertEquals(0, heard("pauseAnimation") + heard("onCall") + heard("postNotification"));
		assertEquals(1, heard("onStopApp"));
		// Once the game is ready, restart, resume and pause, plus the API call and the SMS, add up
		// to 4 calls, with the SMS heard as an inviteSent notification.
		FlutterMobile.isReady = true;
		controller.restart().start().resume();
		controller.pause();
		JNIHelper.apiWrapperGet(3, "http://game.test/", "[]", 0);
		JNIHelper.deviceSendSMS("x");
		idle();
		assertEquals(4, heard("resumeAnimation") + heard("pauseAnimation") + heard("onCall", 3L) + heard("postNotification", "inviteSent"));
	}

	@Test
	public void dontKeepActivitiesWarnsWithAnOkButton() {
		// With the developer setting off, no dialog appears. Setting ALWAYS_FINISH_ACTIVITIES to 1
		// makes the check show a dialog with an OK button.
		activity.isFinishActivitiesOptionEnabled();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
		activity.isFinishActivitiesOptionEnabled();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void resourceStringsAndInstalledPackages() {
		// Lookup by name returns the R id, and 0 for a name with no string.
		assertEquals(R.string.app_name, FlutterMobile.getResourceString("app_name"));
		assertEquals(0, FlutterMobile.getResourceString("no_such_string"));
		assertTrue(FlutterMobile.isPackageInstalled(activity.getPackageName()));
		assertFalse(FlutterMobile.isPackageInstalled("com.example.absent"));
	}
}
