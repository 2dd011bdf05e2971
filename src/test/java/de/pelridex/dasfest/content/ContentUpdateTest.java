/*
 * Runs the app's content update against files served at content.example and checks which GET
 * requests it makes, in what order, and what gets installed. update resets the last check and
 * blocks until the listener fires. gets empties the server's hit queue, so each update's requests
 * are checked on their own. The first test serves version 2 of app content, map and schedule and
 * then updates twice. The second serves a newer map version whose layers file appears only for the
 * second update.
 */
package de.pelridex.dasfest.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import de.pelridex.dasfest.StandInTest;
import de.pelridex.dasfest.standin.StandIn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ContentUpdateTest extends StandInTest {
	/**
	 * The URL prefix the app requests. serve writes under the same host and path, so the two must
	 * match.
	 */
	private static final String XML = "http://content.example/festival/xml/";

	@Test
	public void downloadsWhatIsNewerOnTheServerAndNothingElse() throws Exception {
		ContentManager content = ContentManager.getInstance();
		for (String name : new String[] {"versionAppContent.txt", "versionMapContent.txt", "version.txt"}) {
			// Version 2 for all three parts; after the update all three versions read 2.
			serve("content.example/festival/xml/" + name, "2".getBytes(UTF_8));
		}
		serve("content.example/festival/xml/AppContent.zip", zip("start.htm", "<p>Neu vom Server</p>"));
		serve("content.example/festival/xml/MapContent.js", "[]\n".getBytes(UTF_8));
		serve("content.example/festival/xml/layers.js", "[ ]\n".getBytes(UTF_8));
		// The bundled schedule with only its event name changed, so the parsed festival's subtitle
		// shows which schedule was loaded.
		String schedule = bundledSchedule().replaceFirst("<eventname>[^<]*</eventname>", "<eventname>Update vom Server</eventname>");
		serve("content.example/festival/xml/festival.zip", zip("dasfest.xml", schedule));

		update(content);

		// For each part the version file comes first and its data right after it, in the order app
		// content, map, schedule. The map takes two files.
		assertEquals(Arrays.asList(XML + "versionAppContent.txt", XML + "AppContent.zip", XML + "versionMapContent.txt",
				XML + "MapContent.js", XML + "layers.js", XML + "version.txt", XML + "festival.zip"), gets());
		assertEquals("<p>Neu vom Server</p>\n", content.readFile("start.htm"));
		// The served .js files are stored and read back under .json names.
		assertEquals("[]\n", content.readFile("MapContent.json"));
		assertEquals("[ ]\n", content.readFile("layers.json"));
		assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(content.getAppContentVersion(), content.getFeaturesVersion(), content.getXmlVersion()));
		assertEquals("Update vom Server", content.getFestival().subtitle);

		update(content);

		// All versions now match the server, so the second run fetches only the three version
		// files and the loaded schedule stays.
		assertEquals(Arrays.asList(XML + "versionAppContent.txt", XML + "versionMapContent.txt", XML + "version.txt"), gets());
		assertEquals("Update vom Server", content.getFestival().subtitle);
	}

	@Test
	public void aMapUpdateWithoutItsLayersIsFetchedAgain() throws Exception {
		ContentManager content = ContentManager.getInstance();
		int bundled = content.getFeaturesVersion();
		// One past the bundled version, but layers.js is not served yet. The map version stays at
		// the bundled value, so the next update fetches the map again.
		serve("content.example/festival/xml/versionMapContent.txt", String.valueOf(bundled + 1).getBytes(UTF_8));
		serve("content.example/festival/xml/MapContent.js", "[]\n".getBytes(UTF_8));
		update(content);
		assertEquals(bundled, content.getFeaturesVersion());

		serve("content.example/festival/xml/layers.js", "[ ]\n".getBytes(UTF_8));
		update(content);
		assertEquals(bundled + 1, content.getFeaturesVersion());
		assertEquals("[ ]\n", content.readFile("layers.json"));
	}

	/** Runs the app's update with its last check past due, until its listener hears the end. */
	private static void update(ContentManager content) throws InterruptedException {
		// Six minutes before now is stored before every run, so the second update in a test sees
		// its last check as far back as the first did.
		settings().putLong("newpref_content_last_update_check", System.currentTimeMillis() - 6 * 60 * 1000);
		boolean[] updated = {false};
		// The listener is set before startUpdate so the end cannot be missed. The one-element
		// array lets the lambda write the flag.
		content.setListener(() -> updated[0] = true);
		content.startUpdate();
		await(() -> updated[0]);
	}

	private List<String> gets() {
		List<String> urls = new ArrayList<>();
		// poll returns null once the queue is empty. The loop drains it, so each call returns only
		// the requests made since the previous call.
		for (StandIn.Hit hit; (hit = server.hits.poll()) != null; ) {
			assertEquals("GET", hit.method);
			urls.add(hit.url);
		}
		return urls;
	}

	private static String bundledSchedule() throws Exception {
		// Reads the schedule XML from the bundled dasfest.zip asset and returns the first entry
		// named dasfest.xml.
		try (ZipInputStream zip = new ZipInputStream(ContentManager.getInstance().getStorage().openAsset("dasfest.zip"))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				if (entry.getName().equals("dasfest.xml")) return new String(zip.readAllBytes(), UTF_8);
			}
		}
		throw new AssertionError("no dasfest.xml in the bundled dasfest.zip");
	}

	private static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(UTF_8));
		}
		return bytes.toByteArray();
	}
}
