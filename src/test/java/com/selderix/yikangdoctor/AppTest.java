/*
 * Points the app at a local stub server and gives the UI tests their shared driver: starting
 * activities, clicking, typing, and reading text and toasts. The static block starts the server
 * once, before any subclass test runs. Each test then reloads the server's store so no test sees
 * another's changes. Every action that can start a request ends in settle(), which runs the main
 * looper until the request threads are done.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

/**
 * Base of the job tests: the server replacement runs on a free 127.0.0.1 port and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The phones and password of the two doctors the tests log in as; the store is expected to
	 * hold them.
	 */
	static final String DOCTOR1 = "13800000001", DOCTOR2 = "13800000002", PASSWORD = "123456";
	static {
		// Port 0 lets the server take a free port. The resulting address is published in the
		// yikang.net system property.
		System.setProperty("yikang.net", "http://127.0.0.1:" + Server.start(0));
	}

	protected Store store;

	@Before
	public void resetServer() {
		store = Server.store();
		// Reloads the store before every test, so data written by one test never reaches the next.
		store.load();
	}

	/** Takes the device off the network for the rest of the test. */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper until no request is in flight. */
	public static void settle() {
		// Gives up after 20 seconds, so a hung request fails the test instead of blocking it.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// a finished request has queued its callback before its thread ends
			if (!requestsInFlight() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("requests still running");
			}
			try {
				// A short sleep lets request threads run and post their callbacks before the next
				// check.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean requestsInFlight() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A request counts as in flight only while a live thread named BaseApi exists. Work on
			// other threads is not waited for.
			if ("BaseApi".equals(thread.getName()) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume so it is visible. settle then
		// waits for the requests it starts.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/** Starts the activity that {@code from} asked to start last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Scrolls the view into the screen as a person would and checks that it shows there whole. */
	public static View shown(View view) {
		// Passing true scrolls without animation, so the check below sees the final position.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		settle();
		Rect visible = new Rect();
		assertTrue("not on the screen", view.isShown() && view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight());
		return view;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String toast() {
		// Returns the latest toast of the whole test, so after an action that shows none, it still
		// returns the previous text.
		return ShadowToast.getTextOfLatestToast();
	}
}
