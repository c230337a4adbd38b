/*
 * Gives the app tests one lazily started replacement server, points the app's system properties at
 * it before each test and drops the app's leftover Volley queue. Because the main looper is
 * paused, answers from the server reach callbacks only while a test runs the looper. waitFor and
 * settle do that in short slices, with real sleeps between them so the server's threads can reply.
 * startNext turns the last recorded activity start into a built activity, and loginAs performs a
 * real login, then writes the same preferences the login screen writes.
 */
package cn.cyrorio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.UserPrefs;
import server.BackendServer;

/**
 * Shared by the app's tests: one replacement server for the whole run, the app pointed at it, and
 * waiting on the paused main looper for answers from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so there is one per class loader: each Robolectric sandbox loads its own copy and
	 * starts its own server.
	 */
	private static BackendServer server;

	protected static synchronized BackendServer server() {
		if (server == null) {
			System.setProperty("java.awt.headless", "true");
			server = BackendServer.start(0);
		}
		return server;
	}

	/** Each Robolectric sandbox (e.g. another graphics mode) has its own server: point the app at this one's. */
	@Before
	public void pointAppAtServer() {
		// Overwrites any keys a previous sandbox set, so the app always reads this sandbox's
		// server address.
		System.getProperties().putAll(server().props());
	}

	/**
	 * Each test starts the app anew, so it gets a new request queue. The app keeps its queue in a
	 * static field, which outlives a test; an answer that an earlier test left on the main looper is
	 * dropped when the looper is reset, and Volley then holds back every later request with the same
	 * URL (e.g. the IM token) for good.
	 */
	@Before
	public void newRequestQueue() throws Exception {
		Field queue = CyroRio.class.getDeclaredField("requestQueue");
		queue.setAccessible(true);
		// Read with null because the field is static; stopping the queue before clearing it ends
		// its dispatcher threads, so they cannot deliver into the next test.
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor advances the paused looper's clock by 20 ms and runs whatever falls due, so
			// delayed posts fire too; the condition is checked only after that, so even a
			// condition that is already true costs one slice.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is wall-clock time, 10000 ms after entry, not looper time.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the looper and the server answer for a while, for checks that something stays away. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle() runs only tasks already due and does not advance the looper clock; the last
			// idle after the loop picks up answers that arrived during the final sleep.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from) {
		// Unlike peek, this removes the intent from the recorded starts, so a second call returns
		// the start after it or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started");
		}
		try {
			// The cast is unchecked: if the caller expects another activity type, the failure is a
			// ClassCastException at the caller's assignment.
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			// Passing the intent along keeps its extras available to the new activity.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the app's account service and stores the state as the login screen does. */
	protected static void loginAs(String account, String password) {
		CyroRio app = CyroRio.getInstance();
		LoginParam param = new LoginParam();
		UserAcc acc = new UserAcc();
		acc.setAccount(account);
		// The same hashed key is stored in the preferences below, so it matches what a later
		// automatic login sends.
		acc.setPasswd(CryptoUtil.hmacSha512(account, password));
		param.setUserAcc(acc);
		// One-element arrays let the callback lambda write values that the outer code reads after
		// waitFor.
		BaseResult[] answer = new BaseResult[1];
		boolean[] done = new boolean[1];
		new LoginTask("1", (method, result) -> {
			answer[0] = (BaseResult) result;
			done[0] = true;
		}).execute(param);
		waitFor(() -> done[0]);
		// Anything other than code "OK", including no answer object at all, fails the test and
		// shows the server's message.
		if (answer[0] == null || !"OK".equals(answer[0].getCode())) {
			throw new AssertionError("login failed: " + (answer[0] == null ? null : answer[0].getMsg()));
		}
		UserPrefs.setLogined(app, true);
		UserPrefs.setPasswd(app, acc.getPasswd());
		// "1" matches the app id passed to LoginTask above.
		UserPrefs.setAppId(app, "1");
	}

	protected static void loginTestUser() {
		loginAs(server().testAccount(), server().testPassword());
	}
}
