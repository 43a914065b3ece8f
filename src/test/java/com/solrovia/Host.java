package com.solrovia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric as its host would, against the backend replacement. */
public final class Host {
	private static int users;
	private static Requests requests;

	private Host() {
	}

	/**
	 * Starts the backend replacement (once per JVM); HttpUtils reaches it through http.proxyHost/Port, over HTTPS. Its client
	 * gets a pool that counts the requests, for {@link #answered()}.
	 */
	public static void backend() {
		Backend.start();
		if (requests == null) {
			client().setThreadPool(requests = new Requests());
			// Under Robolectric, android-all's few org.apache.http classes mix with httpclient 4.5, and now and
			// then a pooled connection is found shut down before the request is sent: try that request again.
			AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		}
	}

	/** The app's one HTTP client, HttpUtils'. */
	private static AsyncHttpClient client() {
		try {
			Field field = HttpUtils.class.getDeclaredField("client");
			field.setAccessible(true);
			return (AsyncHttpClient) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Points the app's HTTP client at a closed port, without retries (no network), or back at the backend replacement. */
	public static void network(boolean up) {
		backend();
		client().setProxy("127.0.0.1", up ? Backend.start() : 1);
		client().setMaxRetriesAndTimeout(up ? AsyncHttpClient.DEFAULT_MAX_RETRIES : 0, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
	}

	/** The thread pool AsyncHttpClient makes by default, counting the requests not yet answered. */
	private static final class Requests extends ThreadPoolExecutor {
		final AtomicInteger open = new AtomicInteger();

		Requests() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable request) {
			open.incrementAndGet();
			super.execute(request);
		}

		@Override
		protected void afterExecute(Runnable request, Throwable thrown) {
			open.decrementAndGet();
		}
	}

	/**
	 * Pumps the main looper until every request the app sent is answered and its answer handled: none is left in the
	 * pool, no thread with a default name runs (JsonHttpResponseHandler parses each answer on one of its own) and
	 * nothing waits on the main looper.
	 */
	public static void answered() {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return requests.open.get() == 0 && !parsing() && shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	private static boolean parsing() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().matches("Thread-\\d+")) return true;
		return false;
	}

	/** Lets the main looper run for that long (delayed posts included). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Pumps the main looper until the condition holds (HTTP answers arrive on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		boolean reached;
		while (!(reached = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("not reached within 10 s", reached);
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
	public static void newEventBus() {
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
		fetch("https://www.travelmate.example/app/cus/sendSmsForRegist?mobileNo=" + mobile);
		post("https://www.travelmate.example/app/cus/regist", "mobileType=china&mobileNo=" + mobile + "&password=" + password
				+ "&validCode=" + Backend.smsCode(mobile));
		return mobile;
	}

	/** Logs in through LoginActivity as a user does. */
	public static LoginActivity login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.ET_phone, mobile);
		type(login, R.id.ET_passWord, password);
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
		return new String(fetchBytes(url), StandardCharsets.UTF_8);
	}

	/** A form POST through the JVM's proxy setting, as test set-up; the answer. */
	public static String post(String url, String form) {
		try {
			HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			try (InputStream in = post.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] fetchBytes(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The app's saved settings (SPUtils' file). */
	public static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** The logged-in user's token, as the app keeps it. */
	public static String token() {
		return sp().getString("appToken", "");
	}

	/** An /app/ endpoint of the backend replacement, called with the logged-in user's token, as test set-up or check. */
	public static JSONObject call(String path, String query) {
		return JSON.parseObject(fetch("https://www.travelmate.example/app/" + path + "?appToken=" + token() + "&" + query));
	}

	/** The same with a jsondata parameter, as the app sends its forms. */
	public static JSONObject json(String path, String jsondata) {
		return call(path, "jsondata=" + URLEncoder.encode(jsondata, StandardCharsets.UTF_8));
	}

	/** A new order of the product for the logged-in user, made on the server as the book button makes it; its receipt. */
	public static JSONObject order(int productId) {
		return json("order/confirm", "{\"id\":" + productId + ",\"deliveryDate\":\"2099-11-11\",\"receiverName\":\"张三\","
				+ "\"receiverMobile\":\"13900000000\"}").getJSONObject("result");
	}

	/** Pays the order by balance on the server, with that red packet unless null. */
	public static void pay(int orderId, Integer couponId) {
		assertTrue(json("order/payOrderByBalnce", "{\"orderId\":" + orderId + ",\"balancePay\":1"
				+ (couponId == null ? "" : ",\"couponId\":" + couponId) + "}").getBooleanValue("isSuccess"));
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

	/** The intent {@code from} started last, which must open that screen. */
	public static Intent next(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertTrue("started " + next.getComponent().getClassName(),
				expected.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	/** Starts the activity that {@code from} started last, with its intent, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(expected, next(from, expected));
	}

	/** Hands what the finished screen returned back to the screen that started it for a result, as the system does. */
	public static void handBack(Activity asker, Activity finished) {
		shadowOf(asker).receiveResult(shadowOf(asker).getNextStartedActivityForResult().intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the first button of the dialog shown last, its confirm button. */
	public static void confirmDialog() {
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
	}

	private static View button(View view) {
		if (view instanceof Button) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The rows of a pull-to-refresh list, without its header and footer. */
	public static int rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list scrolled as a finger would, to show the row at that position. */
	public static void scroll(ListView view, int position) {
		view.setSelection(position);
		pass(100);
	}

	/** A content provider of the system, as a test stands it in: what a test does not override answers nothing. */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
