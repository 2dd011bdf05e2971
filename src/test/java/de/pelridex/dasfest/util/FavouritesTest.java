/*
 * Checks Favourites.migrateLegacy, which rewrites older saved favourites into artist@date keys. It
 * needs a loaded festival to resolve them: until then it leaves the setting untouched and
 * "favsMigrated" false so it is tried again. After one successful run the flag blocks any further
 * rewrite.
 */
package de.pelridex.dasfest.util;

import static de.pelridex.dasfest.StartTest.legacyHash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class FavouritesTest {

	@Test
	public void legacyFavouritesAreMigratedOnceAndRetriedWhileNoFestivalIsLoaded() throws Exception {
		// Resets the static favourites cache so nothing loaded earlier takes part.
		Field loaded = Favourites.class.getDeclaredField("favourites");
		loaded.setAccessible(true);
		loaded.set(null, null);
		SharedPreferenceStore settings = ContentManager.getInstance().getSettings();
		String legacy = "artist-01@" + legacyHash("tag-3", "buehne-haupt", "2015-07-26 20:00", "2015-07-26 21:30")
				+ "#artist-02@unknown-show#no-such-artist@x";
		settings.setString("activity_favourites", legacy);

		// No festival is loaded yet, so nothing changes and the flag stays false, leaving the
		// migration to be retried.
		Favourites.migrateLegacy();
		assertEquals(legacy, settings.getString("activity_favourites"));
		assertFalse(settings.getBoolean("favsMigrated", false));

		AppTestSupport.runUpdate();
		Favourites.migrateLegacy();
		// The legacyHash entry for tag, stage, start and end resolves to date-02. artist-02's
		// unknown show is expected as date-03, and the unknown artist is dropped.
		assertEquals("artist-01@date-02#artist-02@date-03", settings.getString("activity_favourites"));
		assertTrue(settings.getBoolean("favsMigrated", false));
		assertEquals(2, Favourites.search(null, null).size());

		// With "favsMigrated" set, a second call leaves even an old-style value as it is.
		settings.setString("activity_favourites", legacy);
		Favourites.migrateLegacy();
		assertEquals(legacy, settings.getString("activity_favourites"));
	}
}
