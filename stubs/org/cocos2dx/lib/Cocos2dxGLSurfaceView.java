/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer here): queued events run in order on
 * the main looper, which plays the GL thread, and keys go to the native game's stand-in.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ralnevan.ww.nativegame.NativeGame;

public class Cocos2dxGLSurfaceView extends View {
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void queueEvent(Runnable event) {
		glThread.post(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NativeGame.receive("onKeyDown", keyCode);
		return true;
	}
}
