package com.solrovia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MainActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric as its host would, against the backend replacement. */
public final class Host {
	private static int users;

	private Host() {
	}

	/** Starts the backend replacement (once per JVM); HttpUtils reaches it through http.proxyHost/Port. */
	public static void backend() {
		Backend.start();
	}

	/** Lets the main looper run for that long (delayed posts included). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Pumps the main looper until the condition holds (HTTP answers arrive on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("not reached within 10 s", condition.getAsBoolean());
	}

	/** Pumps the main looper for that long in real time, so that HTTP answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Gives the next test its own event bus. Robolectric leaves the activities of earlier tests alive (and their
	 * HTTP answers may still arrive); on a new bus they hear no later test's events.
	 */
	public static void close() {
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new account on the backend replacement (register with the SMS code it "sent"); returns its mobile. */
	public static String newUser(String password) {
		backend();
		String mobile = String.format("139%08d", ++users);
		fetch("http://www.travelmate.example/app/cus/sendSmsForRegist?mobileNo=" + mobile);
		fetch("http://www.travelmate.example/app/cus/regist?mobileType=china&mobileNo=" + mobile + "&password=" + password
				+ "&validCode=" + Backend.smsCode(mobile));
		return mobile;
	}

	/** Logs in through LoginActivity as a user does. */
	public static LoginActivity login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.ET_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.ET_passWord)).setText(password);
		login.findViewById(R.id.Btn_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** A finger dragging a pull-to-refresh view down (from the top) or up (from the end), then letting go. */
	public static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 30 : -30;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
	}

	/** A GET through the JVM's proxy setting, as test set-up. */
	public static String fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts an activity as the system would; the backend replacement first, so HttpUtils sees its setting. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		backend();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Opens a row of the My tab (我的) in a new MainActivity, as a user taps it; returns the screen it opened. */
	public static <T extends Activity> T fromMy(int rowId, Class<T> expected) {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.RB_my).performClick();
		main.findViewById(rowId).performClick();
		return follow(main, expected);
	}

	/** Starts the activity that {@code from} started last, with its intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertTrue("started " + next.getComponent().getClassName(),
				expected.getName().equals(next.getComponent().getClassName()));
		return start(expected, next);
	}
}
