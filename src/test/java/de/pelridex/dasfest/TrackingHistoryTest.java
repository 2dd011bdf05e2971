/*
 * Drives the tracking screen's third tab with locations written straight into TrackingRepository,
 * then checks the day list and the routes drawn on the map. All points are stored for today at
 * fixed times, so with test mode on today is the last row. Ticking that row loads its points off
 * the main thread, which is why await pumps the looper until a polyline appears. A local broadcast
 * makes the map show newly stored points, and a second tick removes the route. The second test
 * rebuilds the activity while another tab is selected, and the day list must still be filled.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import de.pelridex.dasfest.tracking.FestivalUtils;
import de.pelridex.dasfest.tracking.TrackingRepository;
import de.pelridex.dasfest.tracking.UserManager;
import de.pelridex.dasfest.tracking.testmode.TestModeManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The BASMATI screen's "Auswertung" tab: the tracked days, and the stored route of each ticked
 * day on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class TrackingHistoryTest {

	/**
	 * JUnit makes a new instance for each test, so both fields bind to that test's application and
	 * a repository on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final TrackingRepository store = new TrackingRepository(app);

	@Test
	public void drawsTheRouteOfATickedDay() throws Exception {
		// The grant is made on the shadow application, so the screen's checks for fine location
		// succeed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		UserManager.getInstance().register();
		// Test mode lists the days from its first day, stored as today when it is turned on, up to
		// today.
		Calendar today = Calendar.getInstance();
		TestModeManager.getInstance().setTestEnabled(true);
		store(10, 0, 48.998, 8.372);
		store(10, 1, 48.999, 8.373);
		// Accuracy 50 against 5 for the other points, saved as "network" with 0 as last argument.
		// The expected route skips it and holds only the 10:00 and 10:01 points.
		Location vague = fix(48.997, 8.371); // too vague to be drawn
		vague.setAccuracy(50);
		store.savePoint(vague, "network", at(10, 3), 0);

		TrackingEventActivity activity = AppTestSupport.open(TrackingEventActivity.class, new Intent()).get();
		((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
		idle();
		// The map is read only after the drawer button is clicked and the looper idled. Exactly
		// one tile overlay is expected on it before any day is ticked.
		activity.findViewById(R.id.imgOpenDrawer).performClick();
		idle();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.mapContainer)).getMap();
		assertEquals(1, map.getTileOverlays().size());

		RecyclerView days = (RecyclerView) activity.findViewById(R.id.rvDays);
		// Days are listed under a header per week, so with test mode starting today the last
		// adapter position is today's row. Scrolling there makes its view holder exist.
		int last = days.getAdapter().getItemCount() - 1;
		days.scrollToPosition(last);
		idle();
		View todayRow = days.findViewHolderForAdapterPosition(last).itemView;
		// The row shows today as two-digit day, full month name and year in the default locale.
		assertEquals(new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault()).format(today.getTime()),
				((TextView) todayRow.findViewById(R.id.textView)).getText().toString());

		todayRow.performClick();
		// The click ticks the row's check box, and the points are read on another thread, so the
		// polyline appears only after some looper rounds.
		await(() -> map.getPolylines().size() == 1);
		Polyline route = map.getPolylines().get(0);
		assertTrue(((CheckBox) todayRow.findViewById(R.id.checkBox)).isChecked());
		assertEquals(Arrays.asList(new LatLng(48.998, 8.372), new LatLng(48.999, 8.373)),
				route.getPoints());
		// The colour is derived from today's day of the year, so the expected colour changes with
		// the date the test runs on.
		assertEquals(FestivalUtils.getDayColor(app, today.get(Calendar.DAY_OF_YEAR)), route.getColor());

		// New locations of today are drawn when the tracking announces them.
		store(10, 4, 48.9975, 8.3728);
		// The broadcast with this action makes the open map show the point stored at 10:04, which
		// is expected as the third and last point of the same single polyline.
		LocalBroadcastManager.getInstance(app).sendBroadcast(
				new Intent("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED"));
		await(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 3);
		assertEquals(new LatLng(48.9975, 8.3728), map.getPolylines().get(0).getPoints().get(2));

		// A second click on the same row unticks it, and the route is taken off the map.
		todayRow.performClick();
		await(() -> map.getPolylines().isEmpty());

		// Test mode switched off while the tab is away: shown again, the map keeps its tiles.
		TestModeManager.getInstance().setTestEnabled(false);
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		// Selecting tab 1 and then tab 2 again shows the page anew after test mode was turned off.
		// The tile overlay must still be there once, not added twice.
		tabs.getTabAt(1).select();
		tabs.getTabAt(2).select();
		idle();
		assertEquals(1, map.getTileOverlays().size());
	}

	/** The phone is turned on the Info tab: the Auswertung page beside it is made anew, off screen. */
	@Test
	public void listsTheDaysWhenThePageIsMadeAnew() throws Exception {
		// Test mode stores today as its first day, so the list holds one week header and today's
		// row.
		TestModeManager.getInstance().setTestEnabled(true);
		ActivityController<TrackingEventActivity> screen = AppTestSupport.open(TrackingEventActivity.class, new Intent());
		((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
		idle();
		// recreate destroys and rebuilds the activity as a rotation does, with the Info tab still
		// selected, so the Auswertung page is built while off screen.
		screen.recreate();
		idle();
		// today, under its week's header
		assertEquals(2, ((RecyclerView) screen.get().findViewById(R.id.rvDays)).getAdapter().getItemCount());
	}

	private void store(int hour, int minute, double latitude, double longitude) {
		// Every point stored here is a "gps" location of accuracy 5 at the given time of today,
		// with 5 as savePoint's last argument.
		store.savePoint(fix(latitude, longitude), "gps", at(hour, minute), 5);
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		return location;
	}

	private static long at(int hour, int minute) {
		// Seconds and milliseconds keep the current clock's values, so two calls with the same
		// hour and minute can still differ by up to a minute.
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return time.getTimeInMillis();
	}

	private static void idle() {
		// Moving the paused clock on by a second also runs posts delayed by less than that, not
		// only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper until done holds; the points are read on a background thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Unlike the StandInTest helper, this loop does not idle before the first check. 500 steps
		// of 20 ms bound the wait to about 10 s of sleep.
		for (int step = 0; !done.getAsBoolean(); step++) {
			assertTrue("timed out", step < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
