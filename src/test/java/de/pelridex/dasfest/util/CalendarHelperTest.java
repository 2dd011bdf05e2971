/*
 * Checks that CalendarHelper builds a calendar insert intent for an artist's show. A show with no
 * start opens nothing and returns false. A show with no end lasts one hour, an unresolved stage
 * adds no location, and the title is a fixed prefix before the artist name.
 */
package de.pelridex.dasfest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Showtime;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class CalendarHelperTest {

	@Test
	public void withoutEndTheEventLastsAnHourAndWithoutStartNothingOpens() throws Exception {
		// Installs the bundled content, where the test expects no stage to match "keine-buehne".
		AppTestSupport.runUpdate();
		Application app = RuntimeEnvironment.getApplication();
		Exhibitor artist = new Exhibitor();
		artist.name = "Spontan";
		Showtime slot = new Showtime();
		slot.stageId = "keine-buehne";
		artist.addShowtime(slot);

		// The show has no start time, so the call returns false and starts no activity.
		assertFalse(CalendarHelper.addEventToCalendar(app, artist));
		assertNull(shadowOf(app).getNextStartedActivity());

		slot.startTime = new Date(1437764400000L);
		assertTrue(CalendarHelper.addEventToCalendar(app, artist));
		Intent calendar = shadowOf(app).getNextStartedActivity();
		// With no end, end = start + 3,600,000 ms, which is one hour.
		assertEquals(1437764400000L + 3600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertFalse(calendar.hasExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals("DAS FEST: Spontan", calendar.getStringExtra(CalendarContract.Events.TITLE));
	}
}
