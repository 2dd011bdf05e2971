/*
 * Starts the app from its launcher intent and, separately, opens the main screen directly. The
 * first test checks that content is installed, the start page shows, and favourites stored in the
 * old hash form are rewritten to showtime keys. The second checks the gate that sends a screen to
 * the splash screen while content is missing or its last check is old. Favourites keeps its loaded
 * list in a static field, which forgetLoadedFavourites clears by reflection before each test. That
 * way a list from an earlier test in the same JVM is not reused.
 */
package de.pelridex.dasfest;

import static de.pelridex.dasfest.AppTestSupport.followNext;
import static de.pelridex.dasfest.AppTestSupport.runUpdate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Showtime;
import de.pelridex.dasfest.util.Favourites;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class StartTest {

	@Before
	public void forgetLoadedFavourites() throws Exception {
		// getDeclaredField reaches the private field. set with a null target writes it because the
		// field is static, and it throws NoSuchFieldException if the field is renamed.
		Field loaded = Favourites.class.getDeclaredField("favourites");
		loaded.setAccessible(true);
		loaded.set(null, null);
	}

	@Test
	public void launcherInstallsContentLoadsScheduleAndMapAndOpensStartWithLegacyFavouritesMigrated() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentManager content = ContentManager.getInstance();
		SharedPreferenceStore settings = content.getSettings();
		// A favourite as older versions stored it: the second show of artist-01, by its hash.
		settings.setString("activity_favourites", "artist-01@" + legacyHash("tag-3", "buehne-haupt",
				"2015-07-26 20:00", "2015-07-26 21:30") + "#no-such-artist@x");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
		// Peeking leaves the started intent queued for followNext. The loop ends as soon as the
		// splash screen has started something, or after 300 rounds of 100 ms.
		for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Activity start = followNext(MainActivity.class).get();

		assertEquals("Start", SideMenuTest.title(start));
		assertEquals("start.htm", SideMenuTest.shownFile(SideMenuTest.page(start)));
		assertEquals(10, content.getFestival().getExhibitors().size());
		assertTrue(content.getMapLoader().isLoaded());
		assertFalse(content.needsUpdate(false));

		// Of the two old entries, only the one whose hash matches a show of the installed schedule
		// survives, rewritten as artist key @ showtime key. The no-such-artist entry is dropped.
		assertEquals("artist-01@date-02", settings.getString("activity_favourites"));
		List<Exhibitor> favourites = Favourites.search(null, null);
		assertEquals(1, favourites.size());
		assertEquals("date-02", favourites.get(0).activeShowtime.key);
	}

	@Test
	public void screensSendTheUserToTheSplashScreenWhileContentIsMissingOrStale() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// No content is installed yet, so during setup the screen starts the splash screen with
		// CLEAR_TOP and finishes itself.
		ActivityController<MainActivity> missing = Robolectric.buildActivity(MainActivity.class).setup();
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(missing.get().isFinishing());
		// Clearing the queue keeps this intent from being read by the null check that follows the
		// update.
		shadowOf(app).clearNextStartedActivities();

		runUpdate();
		ActivityController<MainActivity> fresh = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(fresh.get().isFinishing());

		// Back to the app after seven hours: the content is checked again first.
		ContentManager.getInstance().getSettings().putLong("newpref_content_last_update_check",
				System.currentTimeMillis() - 7 * 3600 * 1000L);
		// pause, stop and restart drive the lifecycle as returning to the app does. On the way
		// back the screen reads the timestamp stored just above and sends the user to the splash
		// screen again.
		fresh.pause().stop().restart();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fresh.get().isFinishing());
	}

	/** The token older versions stored for a show (Showtime.computeHash, as the schedule parser fills it). */
	public static String legacyHash(String day, String stage, String from, String until) throws Exception {
		// The pattern has no zone, so both times are parsed in the JVM's default time zone.
		// computeHash is called only after all four fields are set, and its result is read from
		// show.hash.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Showtime show = new Showtime();
		show.dayId = day;
		show.stageId = stage;
		show.startTime = format.parse(from);
		show.endTime = format.parse(until);
		show.computeHash();
		return show.hash;
	}
}
