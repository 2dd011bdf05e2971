package de.pelridex.dasfest.parser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Showtime;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class ScheduleXmlHandlerTest {

	@Test
	public void textSplitAtEntitiesArrivesWholeAndADateWithoutEndKeepsItsStart() throws Exception {
		AppTestSupport.runUpdate();
		ContentManager content = ContentManager.getInstance();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><event><eventID>e</eventID><eventname>E</eventname>"
				+ "<day><DayID>d1</DayID><DayName>Freitag</DayName></day>"
				+ "<stage><stageID>s1</stageID><stageName>Wald &amp; Wiese</stageName></stage>"
				+ "<artist><ArtistID>a1</ArtistID><ArtistName>Tom &amp; Jerry</ArtistName>"
				+ "<ArtistDescription>laut &lt; leise</ArtistDescription>"
				+ "<ArtistLink>http://a.example/?x=1&amp;y=2</ArtistLink><ArtistLink>http://b.example</ArtistLink>"
				+ "<date><DateID>k1</DateID><DayID>d1</DayID><StageID>s1</StageID><StartTime>2015-07-24 21:00</StartTime></date>"
				+ "<date><DateID>k2</DateID><DayID>d1</DayID><StageID>s1</StageID><StartTime>2015-07-24 23:00</StartTime>"
				+ "<EndTime>2015-07-25 00:30</EndTime></date></artist></event>";
		Files.write(Paths.get(content.getStorage().getContentFilePath("dasfest.xml")), xml.getBytes(UTF_8));
		AppTestSupport.runUpdate();

		Program program = content.getFestival();
		assertEquals("Wald & Wiese", program.findTag("S1").value);
		Exhibitor artist = program.findExhibitor("A1");
		assertEquals("Tom & Jerry", artist.name);
		assertEquals("laut < leise", artist.getId());
		assertEquals(Arrays.asList("http://a.example/?x=1&y=2", "http://b.example"), artist.getCategories());
		Showtime open = artist.firstShowtime;
		assertEquals("k1|d1|s1", open.key + "|" + open.ownerId + "|" + open.group);
		assertEquals("Freitag, 21:00", open.formatRange(true));
		assertEquals("21:00", open.formatRange(false));
		assertEquals("Freitag 23:00 - 00:30", artist.getShowtimes().get(1).formatRange(true));
	}
}
