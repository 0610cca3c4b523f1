package com.weltevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;
import com.weltevik.http.HttpManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

/**
 * Runs each test against the API stand-in, which the app's own URLs reach through the proxy
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws IOException {
		server = ApiServer.start();
	}

	/**
	 * Robolectric drops the main looper's messages after each test, replies too, and the app's one
	 * request queue would wait for those forever: each test gets a queue of its own.
	 */
	@After
	public void stopServer() throws Exception {
		server.stop();
		Field queue = HttpManager.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
	}

	/** Sends the app's requests to a port where nothing listens, as if the network were down. */
	protected static void cutNetwork() throws IOException {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Runs the main looper until the condition holds; replies arrive on Volley's threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next activity the app starts. */
	protected static Intent waitForStartedActivity() {
		Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = nextStartedActivity()) != null);
		return started[0];
	}

	/** A finger put down at (fromX, fromY) and moved to (toX, toY) before it is lifted. */
	protected static void drag(View view, int fromX, int fromY, int toX, int toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Signs in over the API as the data file's account and returns the key. */
	protected String signIn() throws Exception {
		JSONObject sign = new JSONObject().put("mobile", server.accountPhone())
				.put("password", server.accountPassword()).put("ismd5", 0);
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://api.service.example/cgi-bin/login/sign.html").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(new JSONObject().put("sign", sign).toString()
				.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("key");
		}
	}
}
