/*
 * The host's part, for running the app here (no device): under Robolectric it brings the app up as
 * the manifest declares it, calls JNIHelper.appReady() as the loaded game does, then makes the
 * game's calls from the file named by -Dcalls, one JSON array a line (a JNIHelper method's name,
 * then its arguments), printing each call, what it returned and what the game got back. At the end
 * it writes a picture of the window to target/screen.png, then pauses, stops and destroys the
 * activity.
 */
package com.ralnevan.ww.nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobile;
import com.ralnevan.ww.a1675.FlutterMobile_Android.JNIHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		ActivityController<FlutterMobile> controller = Robolectric.buildActivity(FlutterMobile.class).setup();
		JNIHelper.appReady();
		settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) continue;
			JSONArray call = new JSONArray(line);
			System.out.println("call " + line);
			Method method = find(call.getString(0), call.length() - 1);
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				Object value = call.get(i + 1);
				if (types[i] == int.class) args[i] = ((Number) value).intValue();
				else if (types[i] == long.class) args[i] = ((Number) value).longValue();
				else if (types[i] == float.class) args[i] = ((Number) value).floatValue();
				else if (types[i] == boolean.class) args[i] = value;
				else args[i] = value.toString();
			}
			Object result = method.invoke(null, args);
			if (method.getReturnType() != void.class) System.out.println("  returned " + result);
			settle();
		}
		View window = controller.get().getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		controller.pause().stop().destroy();
		settle();
	}

	private static Method find(String name, int argumentCount) {
		for (Method method : JNIHelper.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == argumentCount) return method;
		}
		throw new IllegalArgumentException("JNIHelper has no " + name + " with " + argumentCount + " arguments");
	}

	/** Runs what the call queued, and what other threads hand back within a second. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
