/*
 * Stand-in for RalnevanWrapper's native methods (see NativeGame).
 */
package com.ralnevan.ww.nativegame;

import com.ralnevan.ww.a1675.FlutterMobile_Android.RalnevanWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Getters return a game.-prefixed system property or a fixed default, not a native value; showUI
 * only records.
 */
@Implements(RalnevanWrapper.class)
public class ShadowRalnevanWrapper {
	@Implementation
	protected static String getAppId() {
		return NativeGame.value("ralnevan.appId", "1675");
	}

	@Implementation
	protected static String getAppVersion() {
		return NativeGame.value("ralnevan.appVersion", "1.0");
	}

	@Implementation
	protected static String getAppKey() {
		return NativeGame.value("ralnevan.appKey", "app-key");
	}

	@Implementation
	protected static String getAppSecret() {
		return NativeGame.value("ralnevan.appSecret", "app-secret");
	}

	@Implementation
	protected static boolean getIsSandbox() {
		return Boolean.parseBoolean(NativeGame.value("ralnevan.sandbox", "true"));
	}

	@Implementation
	protected static void showUI(boolean showU) {
		NativeGame.receive("showUI", showU);
	}
}
