package de.pelridex.dasfest.util;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Tag;

import java.util.Calendar;

public class CalendarHelper {

	/**
	 * Erstellt einen Eintrag im Standard Kalender.
	 * 
	 * @param context
	 * @param artist
	 * @return true, wenn der Kalender geöffnet werden konnte
	 */
	public static final boolean addEventToCalendar(final Context context, final Exhibitor artist) {
		// Without a start time nothing is opened and false is returned.
		if ((artist != null) && (artist.activeShowtime != null) && (artist.activeShowtime.startTime != null)) {
			try {
				final Intent intent = new Intent(Intent.ACTION_EDIT);
				// Opens an event editor through an ACTION_EDIT intent; nothing is written to the
				// calendar here.
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, artist.activeShowtime.startTime.getTime());
				// The location is the value of the Tag found through the showtime's stage id. It is
				// left out when no Tag matches.
				Tag stage = ContentManager.getInstance().getFestival().findTag(artist.activeShowtime.stageId);
				if (stage != null) {
					intent.putExtra(CalendarContract.Events.EVENT_LOCATION, stage.value);
				}
				intent.putExtra(CalendarContract.Events.DESCRIPTION, artist.description);

				if (artist.activeShowtime.endTime != null) {
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, artist.activeShowtime.endTime.getTime());
				} else {
					// With no end time, the event defaults to one hour after the start.
					final Calendar endTime = Calendar.getInstance();
					endTime.setTimeInMillis(artist.activeShowtime.startTime.getTime());
					endTime.add(Calendar.HOUR_OF_DAY, 1);
					intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime().getTime());
				}
				intent.putExtra(CalendarContract.Events.TITLE, "DAS FEST: " + artist.name);
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

}
