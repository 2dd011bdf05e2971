/*
 * Clicks every side-menu row and checks which activity it starts, with what tab extra and flags,
 * which row is highlighted as the current screen, and how the Basmati row's icon follows the
 * tracking setting. Its package-level helpers click rows, read highlight state and find a screen's
 * title, WebView and loaded file, and NewsAndPartnerTest uses them as well.
 */
package de.pelridex.dasfest;

import static de.pelridex.dasfest.AppTestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.pelridex.dasfest.content.ContentManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class SideMenuTest {

	@Test
	public void eachItemOpensItsScreenTheCurrentOneIsHighlightedAndBasmatiIsGreyedWhileTrackingIsOff() throws Exception {
		Activity main = open(MainActivity.class, new Intent()).get();
		// The index is the menu row. Row 0 is null because clicking it on MainActivity starts
		// nothing. Rows 10 and 11 both open InformationActivity and differ only in REQUEST_TAB,
		// which stays null for every other row.
		Class<?>[] screens = {null, FavouritesActivity.class, VorFestActivity.class, FestProgramActivity.class,
				MapActivity.class, InformationActivity.class, TwitterWebViewActivity.class, EmergencyActivity.class,
				TrackingEventActivity.class, PartnersActivity.class, InformationActivity.class, InformationActivity.class};
		String[] tabs = new String[12];
		tabs[10] = "AGB";
		tabs[11] = "Impressum";
		for (int i = 0; i < 12; i++) {
			Intent next = click(main, i);
			// Clearing after each peek keeps this row's intent out of the next row's check.
			shadowOf(main.getApplication()).clearNextStartedActivities();
			if (i == 0) {
				assertNull("Start on the start screen opens nothing", next);
				continue;
			}
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(tabs[i], next.getStringExtra("REQUEST_TAB"));
			// Only row 4, MapActivity, adds FLAG_ACTIVITY_CLEAR_TOP.
			assertEquals(i == 4, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		assertTrue(main.isFinishing());

		Activity partners = open(PartnersActivity.class, new Intent()).get();
		// From another screen, row 0 returns to MainActivity with CLEAR_TOP, and only
		// PartnersActivity's own row 9 is highlighted.
		Intent start = click(partners, 0);
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertArrayEquals(new boolean[] {false, false, false, false, false, false, false, false, false, true, false, false},
				highlighted(partners));

		// Row 8 shows the inactive icon before the tracking preference is set to true.
		assertEquals(R.drawable.icon_basmati_menu_inactive, iconOf(partners, 8));
		// A row recycled from the highlighted item, then from the greyed one, shows its item plainly.
		ListView menu = menu(partners);
		// One row view is reused: inflated for row 9, then rebound to 3, to 8 and back to 3. Each
		// rebind must reset the selection, colour filter and text colour left by the earlier item.
		View row = menu.getAdapter().getView(9, null, menu);
		TextView label = (TextView) row.findViewById(R.id.menu_item);
		menu.getAdapter().getView(3, row, menu);
		assertFalse(label.isSelected());
		assertNull(((ImageView) row.findViewById(R.id.icon)).getColorFilter());
		menu.getAdapter().getView(8, row, menu);
		menu.getAdapter().getView(3, row, menu);
		assertEquals(partners.getResources().getColor(R.color.menuItemFont), label.getCurrentTextColor());
		// The preference is read at bind time, so the next getView shows the active icon without
		// reopening the screen.
		ContentManager.getInstance().getSettings().putBoolean("newpref_tracking_enabled", true);
		assertEquals(R.drawable.icon_basmati_menu, iconOf(partners, 8));
	}

	static ListView menu(Activity screen) {
		return (ListView) screen.findViewById(R.id.side_menu);
	}

	/** Taps the row of the side menu and returns the screen it started, if any (left for followNext). */
	static Intent click(Activity screen, int row) {
		ListView menu = menu(screen);
		// Clicks a freshly built row, so the click goes to the row's own listener rather than
		// through the ListView. Peeking leaves the intent queued, and a row that starts nothing
		// gives null.
		menu.getAdapter().getView(row, null, menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Which rows the menu shows as the current screen. */
	static boolean[] highlighted(Activity screen) {
		ListView menu = menu(screen);
		boolean[] selected = new boolean[menu.getCount()];
		for (int i = 0; i < selected.length; i++) {
			// Each row is newly built through the adapter, and selection is read from its
			// menu_item view.
			selected[i] = menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_item).isSelected();
		}
		return selected;
	}

	private static int iconOf(Activity screen, int row) {
		ListView menu = menu(screen);
		ImageView icon = (ImageView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.icon);
		// getCreatedFromResId tells which drawable resource the icon was loaded from.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The file the WebView shows; it must exist in the installed content. */
	static String shownFile(WebView page) {
		String url = shadowOf(page).getLastLoadedUrl();
		String prefix = "file://" + ContentManager.getInstance().getStorage().getContentDirPath();
		assertTrue(url, url.startsWith(prefix) && new File(url.substring("file://".length())).isFile());
		return url.substring(prefix.length());
	}

	/** The WebView of a screen with one page. */
	static WebView page(Activity screen) {
		// Expects the WebView to be the first child of content_frame.
		return (WebView) ((ViewGroup) screen.findViewById(R.id.content_frame)).getChildAt(0);
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.screen_title)).getText().toString();
	}
}
