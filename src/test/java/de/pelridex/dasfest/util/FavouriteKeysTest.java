package de.pelridex.dasfest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.model.Exhibitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class FavouriteKeysTest {
	/**
	 * Settings key whose value lists artist@date pairs separated by '#'.
	 */
	private static final String KEY = "activity_favourites";
	private SharedPreferenceStore settings;

	@Before
	public void installContent() throws Exception {
		AppTestSupport.runUpdate();
		settings = ContentManager.getInstance().getSettings();
		// Clearing the cached list makes each test rebuild favourites from the settings it writes.
		forget();
	}

	@Test
	public void savedKeysLoadBackUnknownArtistsDropAndRemoveRewritesThem() throws Exception {
		// The stored value holds a known pair, the unknown artist-99, an upper-case pair and a
		// bare artist-04 without date. artist-99 is dropped and the upper-case pair matches
		// artist-01. artist-04 is expected to show with date-06, and the result order differs from
		// the stored order.
		settings.setString(KEY, "artist-07@date-10#artist-99@date-99#ARTIST-01@DATE-02#artist-04");
		assertEquals(Arrays.asList("Kapelle Kieselstein@date-06", "Sonnendeck@date-10", "Nordlicht Orchester@date-02"),
				shown(Favourites.search(null, null)));
		assertEquals(Arrays.asList("Nordlicht Orchester@date-02"), shown(Favourites.search("tag-3", null)));

		// Index 1 of the tag-2 search is Sonnendeck (artist-07). After removal the setting is
		// rewritten from the kept favourites in lower case, with artist-04 now carrying date-06
		// and artist-99 gone.
		Exhibitor sonnendeck = Favourites.search("tag-2", null).get(1);
		assertTrue(Favourites.isFavourite(sonnendeck));
		Favourites.remove(sonnendeck);
		assertFalse(Favourites.isFavourite(sonnendeck));
		assertEquals("artist-01@date-02#artist-04@date-06", settings.getStringOr(KEY, null));
	}

	private static List<String> shown(List<Exhibitor> favourites) {
		List<String> shown = new ArrayList<>();
		for (Exhibitor e : favourites) shown.add(e.name + "@" + e.activeShowtime.key);
		return shown;
	}

	/** The list lives in a static field, which a new process starts without. */
	private static void forget() throws Exception {
		// Reflection resets the static cache as a fresh process would have it.
		Field list = Favourites.class.getDeclaredField("favourites");
		list.setAccessible(true);
		list.set(null, null);
	}
}
