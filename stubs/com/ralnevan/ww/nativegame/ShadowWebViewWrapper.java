/*
 * Stand-in for WebViewWrapper's native method (see NativeGame).
 */
package com.ralnevan.ww.nativegame;

import com.ralnevan.ww.a1675.FlutterMobile_Android.WebViewWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebViewWrapper.class)
public class ShadowWebViewWrapper {
	/**
	 * Only records the call; nothing reaches native code.
	 */
	@Implementation
	protected static void notifyWebViewLoaded() {
		NativeGame.receive("notifyWebViewLoaded");
	}
}
