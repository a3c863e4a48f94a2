/*
 * Stand-in for FlutterMobile's native methods (see NativeGame). The static initializer is
 * replaced, since the native libraries can't be loaded here; it sets the one static field that
 * is not a default.
 */
package com.ralnevan.ww.nativegame;

import com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(FlutterMobile.class)
public class ShadowFlutterMobile extends ShadowActivity {
	/**
	 * Robolectric runs this instead of FlutterMobile's own static initializer, so none of that
	 * setup runs; only TAG is set, and other static fields keep default values.
	 */
	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(FlutterMobile.class, "TAG", "FlutterMobile");
	}

	@Implementation
	protected static void onCall(long nHandler, String url, String data, String result) {
		NativeGame.receive("onCall", nHandler, url, data, result);
	}

	@Implementation
	protected static void postNotification(String nameString, String dataString) {
		NativeGame.receive("postNotification", nameString, dataString);
	}

	@Implementation
	protected static void pauseAnimation() {
		NativeGame.receive("pauseAnimation");
	}

	@Implementation
	protected static void resumeAnimation() {
		NativeGame.receive("resumeAnimation");
	}

	@Implementation
	protected static void memoryWarning() {
		NativeGame.receive("memoryWarning");
	}

	@Implementation
	protected static void memoryWarningComplete() {
		NativeGame.receive("memoryWarningComplete");
	}

	@Implementation
	protected static void unRegisterHandler(int nHandler) {
		NativeGame.receive("unRegisterHandler", nHandler);
	}

	@Implementation
	protected static String getAPIVersion() {
		return NativeGame.value("apiVersion", "1");
	}

	@Implementation
	protected static void onStopApp() {
		NativeGame.receive("onStopApp");
	}
}
