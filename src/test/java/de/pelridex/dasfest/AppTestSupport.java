/*
 * Drives the app under Robolectric. runUpdate runs the real content update to its callback on the
 * main looper, open installs the content and then builds a screen, and followNext takes the intent
 * the app started and turns it into a set-up activity.
 */
package de.pelridex.dasfest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.pelridex.dasfest.content.ContentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: starts the app where a user starts it, and follows the screens it opens.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Runs the main looper until the background content update has called back the listener
	 * (at most 30 s).
	 */
	public static void runUpdate() throws InterruptedException {
		// A one-element array, because the lambda may change its contents but cannot reassign a
		// local.
		final boolean[] done = {false};
		ContentManager.getInstance().setListener(() -> done[0] = true);
		ContentManager.getInstance().startUpdate();
		// 1500 rounds of 20 ms give the 30 s limit; each round runs the main looper so that
		// callbacks posted there are delivered.
		for (int i = 0; i < 1500 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Cleared before the check, so a timeout leaves no listener behind for the next test.
		ContentManager.getInstance().clearListener();
		if (!done[0]) {
			throw new AssertionError("content update did not finish");
		}
	}

	/**
	 * The next screen the app started, created and shown; fails if it started none.
	 */
	public static <T extends Activity> ActivityController<T> followNext(Class<T> expected) {
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// setup() takes the activity through to resumed with the real intent, so its extras reach
		// onCreate.
		ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Installs the bundled content (as the splash screen does on first start), then opens the
	 * screen with the intent.
	 */
	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent)
			throws InterruptedException {
		runUpdate();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
