/*
 * Checks under Robolectric that launching the activity puts a splash image into its content view
 * and that JNIHelper.appReady clears it only on its first call.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashIsShownAtStartAndHiddenOnceByAppReady() {
		// isReady is static and outlives a test, so it is reset here so that launch starts from
		// the not-ready state.
		FlutterMobile.isReady = false;
		FlutterMobile activity = Robolectric.buildActivity(FlutterMobile.class).setup().get();
		// Running the main looper's posted tasks lets the splash, and later appReady's work, take
		// effect before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity, FlutterMobile.getActivity());
		assertSame(activity.findViewById(android.R.id.content), activity.splashImage.getParent());
		assertEquals(R.drawable.splash, shadowOf(activity.splashImage.getDrawable()).getCreatedFromResId());

		JNIHelper.appReady();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.splashImage.getDrawable());

		// Putting the image back shows that a second appReady leaves the splash untouched.
		activity.splashImage.setImageResource(R.drawable.splash);
		JNIHelper.appReady();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.splashImage.getDrawable());
	}
}
