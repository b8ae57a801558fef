package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts the server stand-in for each test and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
	}

	@After
	public void stopServer() {
		ShopServer.stop();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view that shows this text. */
	protected static void click(Activity a, String text) {
		clickIn(a.getWindow().getDecorView(), text);
	}

	/** Clicks the shown view below root (a screen's or a dialog's window) that shows this text. */
	protected static void clickIn(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			fail("no view shows " + text);
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.hasOnClickListeners() && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its delayed posts and the worker threads until cond holds. */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	/** Starts the screen that from has just started, with its Intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for from to start the next screen (after its worker threads), and starts it. */
	protected static <T extends Activity> T await(Activity from, Class<T> cls) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Waits for a screen started for a result to finish and hands its result back. */
	protected static void returnResult(Activity from, Activity to) {
		waitUntil(from::isFinishing);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}
}
