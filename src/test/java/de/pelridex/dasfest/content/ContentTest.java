/*
 * Checks the file side of content handling. The bundled content is installed once and loads with
 * no network. FileManager.unzip keeps entries inside the target folder and reports a cut-off
 * archive. copyStreamToFile and readFileToString handle null streams, missing files and line
 * endings. FreshApp is the application for every test, so the first runUpdate of a test installs
 * the bundled content.
 */
package de.pelridex.dasfest.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class ContentTest {

	@Test
	public void bundledContentIsInstalledOnFirstStartOnlyAndLoadsOffline() throws Exception {
		ContentManager content = ContentManager.getInstance();
		AppTestSupport.runUpdate();
		File start = new File(content.getStorage().getContentFilePath("start.htm"));
		// start.htm is overwritten after the first install. If the bundled files were copied again
		// by the second update, the old text would come back and the assertion would fail.
		Files.write(start.toPath(), "<p>vom Server</p>".getBytes(UTF_8));

		// With no active network and the last check set to 0, the second runUpdate is due but can
		// download nothing. The content must come from what is already on disk.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		content.getSettings().putLong("newpref_content_last_update_check", 0);
		AppTestSupport.runUpdate();
		// readFile ends every line with \n, so the one-line text reads back with a newline added.
		assertEquals("<p>vom Server</p>\n", content.readFile("start.htm"));
		assertEquals(10, content.getFestival().getExhibitors().size());
		assertFalse(content.needsUpdate(false));
		assertFalse(content.needsUpdate(true));
	}

	@Test
	public void unzipWritesOnlyInsideTheTargetAndReportsBrokenArchives() throws Exception {
		FileManager files = new FileManager(RuntimeEnvironment.getApplication());
		File target = new File(files.getContentDirPath());
		File old = new File(target, "img/a.txt");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "a much longer old text".getBytes(UTF_8));
		// Name/text pairs: a replacement for the existing file, an entry climbing out with "..",
		// one with a backslash, and a directory entry with no data.
		byte[] zip = zip("img/a.txt", "neu", "../outside.txt", "x", "win\\b.txt", "b", "empty/", null);

		assertTrue(files.unzip(new ByteArrayInputStream(zip), files.getContentDirPath()));
		// The three-letter text fully replaces the longer old one, so the file is truncated, not
		// overwritten in place.
		assertEquals("neu\n", files.readFileToString(old.getPath()));
		// The backslash is taken as a separator, so the entry lands in a win folder.
		assertEquals("b\n", files.readFileToString(new File(target, "win/b.txt").getPath()));
		assertTrue(new File(target, "empty").isDirectory());
		// The ".." entry is not written beside the target folder, yet unzip still returns true for
		// the archive as a whole.
		assertFalse(new File(target.getParentFile(), "outside.txt").exists());

		// Keeping only the first 45 bytes leaves the archive incomplete, and unzip returns false
		// instead of throwing.
		byte[] broken = Arrays.copyOf(zip("c.txt", "some text to pack"), 45);
		assertFalse(files.unzip(new ByteArrayInputStream(broken), files.getContentDirPath()));
	}

	@Test
	public void copyAndReadFiles() throws Exception {
		FileManager files = new FileManager(RuntimeEnvironment.getApplication());
		String path = files.getContentFilePath("deep/er/copy.txt");
		// A null stream gives false and creates no file, even though the path's parent folders do
		// not exist yet.
		assertFalse(files.copyStreamToFile(null, path));
		assertFalse(new File(path).exists());

		boolean[] closed = {false};
		// The anonymous subclass records the call to close, showing that copyStreamToFile closes
		// the stream it was given.
		ByteArrayInputStream in = new ByteArrayInputStream("eins\r\nzwei".getBytes(UTF_8)) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		assertTrue(files.copyStreamToFile(in, path));
		assertTrue(closed[0]);
		// The CRLF comes back as \n, and a final \n follows the last line.
		assertEquals("eins\nzwei\n", files.readFileToString(path));
		assertNull(files.readFileToString(files.getContentFilePath("missing.txt")));
	}

	/** A zip of name/text pairs; a null text makes a directory entry. */
	private static byte[] zip(String... entries) throws Exception {
		// i steps by two over the pairs, so an odd number of arguments throws
		// ArrayIndexOutOfBoundsException.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] != null) {
					out.write(entries[i + 1].getBytes(UTF_8));
				}
			}
		}
		return bytes.toByteArray();
	}
}
