/*
 * Stand-in for UpsiteWrapper's native methods (see NativeGame).
 */
package com.ralnevan.ww.nativegame;

import com.ralnevan.ww.a1675.FlutterMobile_Android.UpsiteWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Returns game.upsight.* system properties or fixed defaults, not native values.
 */
@Implements(UpsiteWrapper.class)
public class ShadowUpsiteWrapper {
	@Implementation
	protected static String getAppKey() {
		return NativeGame.value("upsight.appKey", "upsight-key");
	}

	@Implementation
	protected static String getMode() {
		return NativeGame.value("upsight.mode", "test");
	}
}
