/*
 * Shared setup for the wrapper tests. Before each test it clears every wrapper's static instance
 * and the recorded native calls, then launches FlutterMobile through setup and signals appReady.
 * Subclasses use controller and activity, and call idle to run queued main-looper work.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnevan.ww.nativegame.NativeGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does, with the game ready, each test on fresh wrappers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<FlutterMobile> controller;
	protected FlutterMobile activity;

	@Before
	public void startGame() {
		// Each wrapper keeps its singleton in a static field named instance. Nulling it makes each
		// test build the wrappers afresh instead of inheriting state from the test before.
		for (Class<?> wrapper : new Class<?>[] { APIWrapper.class, ChartboostWrapper.class, CrittercismWrapper.class,
				FacebookWrapper.class, GooglePlayWrapper.class, RalnevanWrapper.class, UpsiteWrapper.class }) {
			ReflectionHelpers.setStaticField(wrapper, "instance", null);
		}
		FlutterMobile.isReady = false;
		NativeGame.received.clear();
		controller = Robolectric.buildActivity(FlutterMobile.class).setup();
		activity = controller.get();
		JNIHelper.appReady();
		idle();
	}

	/**
	 * Runs every task now due on the main looper without moving its clock forward.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
