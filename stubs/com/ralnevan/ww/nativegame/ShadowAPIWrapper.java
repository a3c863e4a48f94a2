/*
 * Stand-in for APIWrapper's native method (see NativeGame).
 */
package com.ralnevan.ww.nativegame;

import com.ralnevan.ww.a1675.FlutterMobile_Android.APIWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(APIWrapper.class)
public class ShadowAPIWrapper {
	/**
	 * Only the pixel array's length is recorded, not the pixels themselves.
	 */
	@Implementation
	protected static void onGetSpriteFromURL(long context, int[] pixels, int width, int height, int handler) {
		NativeGame.receive("onGetSpriteFromURL", context, pixels.length, width, height, handler);
	}
}
