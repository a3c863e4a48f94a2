/*
 * The host's part, for running the app here (no device): under Robolectric it gives the device an
 * id, brings the app up as the manifest declares it, calls JNIHelper.appReady() as the loaded game
 * does, then makes the game's calls from the file named by -Dcalls, one JSON array a line (a
 * JNIHelper method's name, then its arguments), printing each call, what it returned and what the
 * game got back, with the app's log. After each call it lets a second pass as the device would:
 * the services that the app started get their intents, and the alarms that fall due fire (the
 * notifications then shown are printed). At the end it writes a picture of the window to
 * target/screen.png, then pauses, stops and destroys the activity, and destroys the services.
 */
package com.ralnevan.ww.nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.ralnevan.ww.a1675.FlutterMobile_Android.FlutterMobile;
import com.ralnevan.ww.a1675.FlutterMobile_Android.JNIHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new SecureRandom().nextLong()));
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
		for (ServiceController<? extends Service> service : services.values()) service.destroy();
	}

	private static Method find(String name, int argumentCount) {
		for (Method method : JNIHelper.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == argumentCount) return method;
		}
		throw new IllegalArgumentException("JNIHelper has no " + name + " with " + argumentCount + " arguments");
	}

	/**
	 * Lets a second pass: runs what the call queued and what other threads hand back, hands the
	 * started services their intents and fires the alarms that fall due.
	 */
	private void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			runServices();
			fireAlarms();
		}
	}

	/** One instance per service class, created on its first intent. */
	private void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			if (!services.containsKey(type)) services.put(type, Robolectric.buildService(type, intent).create());
			services.get(type).withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void fireAlarms() {
		Application application = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
			if (alarm.getTriggerAtMs() > (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) continue;
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
			NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification shown : shadowOf(manager).getAllNotifications()) {
				System.out.println("notification shown: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}
}
