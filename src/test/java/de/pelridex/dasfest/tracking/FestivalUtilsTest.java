/*
 * Checks the geographic and time bounds in FestivalUtils and the mapping from day of year to day
 * colour. The area test takes a flag that widens it. The period is checked to the millisecond at
 * both ends. Colours index from the first festival day into day_colors and fall back to
 * colorPrimary outside that array.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.util.AppConstants;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FestivalUtilsTest {

	@Test
	public void festivalAreaAndPeriod() {
		Location site = fix(48.998, 8.372);
		Location west = fix(49.02, 8.44);
		// The second argument widens the area: west lies outside the plain area but inside the
		// widened one, while a far point stays outside both.
		assertTrue(FestivalUtils.isInFestivalArea(site, false));
		assertFalse(FestivalUtils.isInFestivalArea(west, false));
		assertTrue(FestivalUtils.isInFestivalArea(west, true));
		assertFalse(FestivalUtils.isInFestivalArea(fix(52.52, 13.40), true));

		// The period is half-open. day1Start itself counts and one millisecond earlier does not;
		// day10Evening is excluded and one millisecond before it is included.
		assertFalse(FestivalUtils.isInFestivalPeriod(at(AppConstants.day1Start, -1)));
		assertTrue(FestivalUtils.isInFestivalPeriod(at(AppConstants.day1Start, 0)));
		assertTrue(FestivalUtils.isInFestivalPeriod(at(AppConstants.day10Evening, -1)));
		assertFalse(FestivalUtils.isInFestivalPeriod(at(AppConstants.day10Evening, 0)));
	}

	@Test
	public void dayColoursCountFromTheFirstFestivalDay() {
		Application app = RuntimeEnvironment.getApplication();
		int[] colours = app.getResources().getIntArray(R.array.day_colors);
		// Day of year day1Begin maps to colours[0]. With n colours, first + n - 1 maps to the last
		// entry, while first + n and first - 1 both give colorPrimary.
		int first = AppConstants.day1Begin.get(Calendar.DAY_OF_YEAR);
		int primary = ContextCompat.getColor(app, R.color.colorPrimary);
		// The first entry's exact ARGB value is pinned, so a change to the colour resource shows
		// up here.
		assertEquals(0xFFE53935, colours[0]);
		assertEquals(colours[0], FestivalUtils.getDayColor(app, first));
		assertEquals(colours[colours.length - 1], FestivalUtils.getDayColor(app, first + colours.length - 1));
		assertEquals(primary, FestivalUtils.getDayColor(app, first + colours.length));
		assertEquals(primary, FestivalUtils.getDayColor(app, first - 1));
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * This builds a fresh Calendar, so the shared AppConstants instances are never moved.
	 */
	private static Calendar at(Calendar time, long offsetMillis) {
		Calendar moved = Calendar.getInstance();
		moved.setTimeInMillis(time.getTimeInMillis() + offsetMillis);
		return moved;
	}
}
