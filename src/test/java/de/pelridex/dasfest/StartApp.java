/*
 * Launches the app's launcher activity in Robolectric and waits for the splash screen to start the
 * next activity, then builds that one. It prints the activity's class and title, opens the side
 * menu and renders the window to target/start-screen.png. Both activities are resolved by class
 * name from their intents, so the test follows whatever the manifest and the splash screen choose.
 * Native graphics mode is what makes the drawing produce real pixels.
 */
package de.pelridex.dasfest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric as the app's host launches the app the way a
 * phone's launcher does and shows where it lands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component names the launcher class. asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup();

		// The splash screen installs the content in the background, then opens the next screen.
		Intent next = null;
		// Polls up to 300 rounds of 100 ms, about 30 s. If nothing is started in that time, next
		// stays null and reading its component below throws NullPointerException.
		for (int i = 0; i < 300 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(100);
			}
		}
		Class<?> screen = Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: "
				+ ((TextView) activity.findViewById(R.id.screen_title)).getText());

		// Open the side menu with its button, as a user would, so that the picture shows it.
		activity.findViewById(R.id.main_menu_button).performClick();
		// idleFor moves the paused clock on by one second so the drawer's timed steps run.
		// computeScroll then lets the drawer layout apply its scroll state before the picture is
		// taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.drawer_layout).computeScroll();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// Measured and laid out at exactly 480 by 800 pixels, the bitmap's size, so the picture
		// does not depend on the emulated screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
