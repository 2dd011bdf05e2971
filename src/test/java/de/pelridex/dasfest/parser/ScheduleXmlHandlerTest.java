/*
 * Feeds hand-written event XML through the app's real content update and checks the parsed
 * Program. Entity-escaped text must arrive whole, and IDs must be found in a different letter
 * case. Repeated links must be collected, and a date without an end must print only its start. A
 * malformed time must spoil only its own field, and the ordering of shows and artists is checked
 * too. Each test calls load, which swaps the schedule file and reloads, so the model seen is what
 * the app itself would build.
 */
package de.pelridex.dasfest.parser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Showtime;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class ScheduleXmlHandlerTest {

	@Test
	public void textSplitAtEntitiesArrivesWholeAndADateWithoutEndKeepsItsStart() throws Exception {
		// Artist a1 gets two dates: k1 without EndTime and k2 whose end falls after midnight. The
		// first date is expected to become activeShowtime.
		Program program = load("<eventname>E</eventname>"
				+ "<day><DayID>d1</DayID><DayName>Freitag</DayName></day>"
				+ "<stage><stageID>s1</stageID><stageName>Wald &amp; Wiese</stageName></stage>"
				+ "<artist><ArtistID>a1</ArtistID><ArtistName>Tom &amp; Jerry</ArtistName>"
				+ "<ArtistDescription>laut &lt; leise</ArtistDescription>"
				+ "<ArtistLink>http://a.example/?x=1&amp;y=2</ArtistLink><ArtistLink>http://b.example</ArtistLink>"
				+ "<date><DateID>k1</DateID><DayID>d1</DayID><StageID>s1</StageID><StartTime>2015-07-24 21:00</StartTime></date>"
				+ "<date><DateID>k2</DateID><DayID>d1</DayID><StageID>s1</StageID><StartTime>2015-07-24 23:00</StartTime>"
				+ "<EndTime>2015-07-25 00:30</EndTime></date></artist>");
		// The lookups use upper-case IDs while the XML uses lower case, so findTag and
		// findExhibitor are expected to ignore case. Each &amp; must come back as a single '&'
		// even though the parser sees the text in pieces.
		assertEquals("Wald & Wiese", program.findTag("S1").value);
		Exhibitor artist = program.findExhibitor("A1");
		assertEquals("Tom & Jerry", artist.name);
		assertEquals("laut < leise", artist.getDescription());
		// Repeated ArtistLink elements collect into one list in document order, with entities
		// resolved inside the URL.
		assertEquals(Arrays.asList("http://a.example/?x=1&y=2", "http://b.example"), artist.getLinks());
		Showtime open = artist.activeShowtime;
		assertEquals("k1|d1|s1", open.key + "|" + open.dayId + "|" + open.stageId);
		// With no end, the day flag prefixes the day name of DayID d1 followed by a comma, giving
		// "Freitag, 21:00". Without the flag, only the start is printed.
		assertEquals("Freitag, 21:00", open.formatRange(true));
		assertEquals("21:00", open.formatRange(false));
		// With an end the form changes to day, start, " - ", end with no comma, and an end past
		// midnight prints as 00:30.
		assertEquals("Freitag 23:00 - 00:30", artist.getShowtimes().get(1).formatRange(true));
	}

	@Test
	public void aDayRunsStartToEndAMalformedTimeSpoilsNoOtherAndShowsSortByStart() throws Exception {
		// k1's EndTime uses a different format from the other times. The test expects only that
		// end to be lost, while k1's start and the other dates parse normally.
		Program program = load("<day><DayID>d1</DayID><StartTime>2015-07-24 12:00</StartTime><EndTime>2015-07-25 03:00</EndTime></day>"
				+ "<artist><ArtistID>spaet</ArtistID><ArtistName>Spät</ArtistName>"
				+ "<date><DateID>k1</DateID><StartTime>2015-07-24 21:00</StartTime><EndTime>24.07.2015 22:00</EndTime></date>"
				+ "<date><DateID>k2</DateID><StartTime>2015-07-24 23:00</StartTime></date>"
				+ "<date><DateID>k3</DateID><StartTime>2015-07-24 20:00</StartTime></date></artist>"
				+ "<artist><ArtistID>frueh</ArtistID><ArtistName>Früh</ArtistName>"
				+ "<date><DateID>k4</DateID><StartTime>2015-07-24 18:00</StartTime></date></artist>");
		Announcement day = program.findAnnouncement("d1");
		// The message prints both bounds, so a failure shows how the day's range came out.
		assertTrue(day.validFrom + " .. " + day.validUntil, day.validFrom.before(day.validUntil));
		Exhibitor late = program.findExhibitor("spaet");
		// getShowtimes keeps document order (k1, then k2). k1 prints only its start, as a date
		// with no end would.
		assertEquals("21:00", late.getShowtimes().get(0).formatRange(false));
		assertEquals("23:00", late.getShowtimes().get(1).formatRange(false));
		List<String> keys = new ArrayList<>();
		List<Showtime> showtimes = new ArrayList<>(late.getShowtimes());
		// The natural order of Showtime sorts by start: k3 at 20:00, k1 at 21:00, k2 at 23:00.
		Collections.sort(showtimes);
		for (Showtime showtime : showtimes) {
			keys.add(showtime.key);
		}
		// With null filters every artist is returned. Früh, whose only show starts at 18:00, is
		// expected before Spät.
		for (Exhibitor exhibitor : program.filterExhibitors(null, null)) {
			keys.add(exhibitor.name);
		}
		assertEquals(Arrays.asList("k3", "k1", "k2", "Früh", "Spät"), keys);
	}

	/** Installs the bundled content, puts the event body in place of the schedule and loads it as the app does. */
	private static Program load(String eventBody) throws Exception {
		// The first update installs the bundled content, so the storage path for dasfest.xml
		// exists before it is overwritten.
		AppTestSupport.runUpdate();
		ContentManager content = ContentManager.getInstance();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><event><eventID>e</eventID>" + eventBody + "</event>";
		// This replaces the installed schedule. The second runUpdate re-reads it, so getFestival
		// returns the model built from this body.
		Files.write(Paths.get(content.getStorage().getContentFilePath("dasfest.xml")), xml.getBytes(UTF_8));
		AppTestSupport.runUpdate();
		return content.getFestival();
	}
}
