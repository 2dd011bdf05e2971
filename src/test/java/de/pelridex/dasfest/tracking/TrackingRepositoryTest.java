/*
 * Saves location points through TrackingRepository around the bounds of one day and reads them
 * back per calendar day and since a timestamp. Points are kept only for the registered user, are
 * filtered by accuracy for the day's route and carry a provider code and satellite count.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import de.pelridex.dasfest.FreshApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class TrackingRepositoryTest {

	private final TrackingRepository store = new TrackingRepository(RuntimeEnvironment.getApplication());
	/**
	 * Start of the test day in milliseconds in the default time zone; oneDay is 86,400,000 ms.
	 */
	private final long midnight = day().getTimeInMillis();
	private final long oneDay = TimeUnit.DAYS.toMillis(1);

	@Test
	public void keepsThePointsOfTheUserPerDayAndSince() {
		store.savePoint(fix(1, 5), "gps", midnight, 6); // no participant yet: dropped
		UserManager.getInstance().register();
		// midnight - 1 belongs to the previous day: it is missing from getPointsOn but returned by
		// getPointsSince(0).
		store.savePoint(fix(2, 5), "gps", midnight - 1, 6);
		store.savePoint(fix(3, 5), "gps", midnight, 6);
		// midnight + oneDay - 1 is the day's last millisecond and is included. "network" is stored
		// as provider 2, "gps" as 1, and the satellite count is kept.
		store.savePoint(fix(4, 20), "network", midnight + oneDay - 1, 2);
		store.savePoint(fix(5, 20.5f), "gps", midnight + 1000, 6); // too vague for the day's route
		store.savePoint(fix(6, 5), "gps", midnight + oneDay, 6);

		List<LocationPoint> ofDay = store.getPointsOn(day());
		assertEquals(Arrays.asList(3.0, 4.0), latitudes(ofDay));
		assertEquals(1, ofDay.get(0).provider);
		assertEquals(2, ofDay.get(1).provider);
		assertEquals(2, ofDay.get(1).satellites);
		assertEquals(midnight + oneDay - 1, ofDay.get(1).timestamp);
		// getPointsSince is inclusive of its bound, keeps time order (3, 5, 4, 6 by timestamp) and
		// includes the vague point 5.
		assertEquals(Arrays.asList(3.0, 5.0, 4.0, 6.0), latitudes(store.getPointsSince(midnight)));
		assertEquals(Arrays.asList(2.0, 3.0, 5.0, 4.0, 6.0), latitudes(store.getPointsSince(0)));

		UserManager.getInstance().register(); // a new participant sees none of them
		// Points belong to the user who saved them, so a re-registered user reads none back.
		assertEquals(0, store.getPointsOn(day()).size());
		assertEquals(0, store.getPointsSince(0).size());
	}

	private static Calendar day() {
		// Midnight of the test day, used both for the timestamps above and for the day passed to
		// getPointsOn.
		return new GregorianCalendar(2017, Calendar.JULY, 22);
	}

	private static Location fix(double latitude, float accuracy) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(8.372);
		location.setAccuracy(accuracy);
		return location;
	}

	private static List<Double> latitudes(List<LocationPoint> points) {
		List<Double> result = new ArrayList<>();
		for (LocationPoint point : points) {
			result.add(point.latLng.latitude);
		}
		return result;
	}
}
