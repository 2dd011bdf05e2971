/*
 * Reaches the programme, an artist's detail page, the favourites screen and Vor-FEST through the
 * side menu, tabs, list rows and stage drawer, and checks the names, stages, days and times shown
 * from the installed content. The helpers fall into user steps, which click and then idle the main
 * looper, and readers. The readers rebuild list rows through the adapter and join a row's three
 * text lines with "|", so a whole row compares as one string. Pager pages are found by the
 * fragment tag FragmentPagerAdapter gives them. Favourites holds its list in a static field that
 * outlives a single test, so every test clears it first.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Showtime;
import de.pelridex.dasfest.util.Favourites;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The festival programme, an artist's page, "Mein FEST" and "Vor-FEST", as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class ProgrammeTest {

	/**
	 * Runs before each test, so favourites saved by an earlier test in the same JVM don't leak in
	 * through the static list.
	 */
	@Before
	public void newProcess() throws Exception {
		forgetFavourites();
	}

	@Test
	public void programmeShowsLineUpAndDaysAndTheStageDrawerSwitchesTheStage() throws Exception {
		FestProgramActivity programme = fromMenu(AppTestSupport.open(MainActivity.class, new Intent()).get(),
				"FEST Programm", FestProgramActivity.class);
		TabLayout tabs = (TabLayout) programme.findViewById(R.id.tab_layout);
		List<String> titles = new ArrayList<>();
		// Collects the label of every tab in order.
		for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
		assertEquals(Arrays.asList("Line Up", "Freitag", "Samstag", "Sonntag"), titles);
		assertEquals("Alle Bühnen", title(programme));
		assertEquals(Arrays.asList("Bernd Blechschmidt", "Die Wellenreiter", "Kaffeehaus-Trio", "Kapelle Kieselstein",
				"Lena Sommer", "Mila Grün", "Nordlicht Orchester", "Rhythmusfabrik", "Sonnendeck", "Theater Fünf Freunde"),
				names(programme, 0));
		// Tab 0 keeps the stage drawer shut.
		programme.findViewById(R.id.layer_button).performClick();
		assertFalse(drawerOpen(programme));

		// Day tabs filter by the selected stage. Picking the first day tab switches the title from
		// all stages to the first stage, Hauptbühne.
		select(tabs, 1);
		assertEquals("Hauptbühne", title(programme));
		assertEquals(Arrays.asList("Nordlicht Orchester"), names(programme, 1));
		select(tabs, 2);
		assertEquals(Arrays.asList("Sonnendeck", "Die Wellenreiter"), names(programme, 2));

		// On a day tab the layer button opens the right-hand stage drawer.
		programme.findViewById(R.id.layer_button).performClick();
		assertTrue(drawerOpen(programme));
		ListView stages = (ListView) programme.findViewById(R.id.right_drawer);
		List<String> stageNames = new ArrayList<>();
		for (int i = 0; i < stages.getCount(); i++) stageNames.add(((TextView) row(stages, i).findViewById(R.id.menu_item)).getText().toString());
		assertEquals(Arrays.asList("Hauptbühne", "Feldbühne", "Kulturbühne"), stageNames);
		// Picking the second stage row retitles the screen, closes the drawer and refilters the
		// day tabs, as the following Samstag and Freitag checks show.
		row(stages, 1).performClick();
		// Lets the drawer finish closing before its state is read.
		settle(programme);
		assertEquals("Feldbühne", title(programme));
		assertFalse(drawerOpen(programme));
		assertEquals(Arrays.asList("Mila Grün"), names(programme, 2));
		select(tabs, 1);
		assertEquals(Arrays.asList("Die Wellenreiter"), names(programme, 1));

		// The map's "Zum Programm" asks for a stage.
		Intent request = new Intent(programme, FestProgramActivity.class).putExtra("STAGE_REQUEST", "Kulturbühne");
		// The requested stage doesn't change the Line Up tab's title. It applies once a day tab is
		// selected.
		FestProgramActivity kultur = AppTestSupport.open(FestProgramActivity.class, request).get();
		assertEquals("Alle Bühnen", title(kultur));
		select((TabLayout) kultur.findViewById(R.id.tab_layout), 3);
		assertEquals("Kulturbühne", title(kultur));
		assertEquals(Arrays.asList("Theater Fünf Freunde"), names(kultur, 3));

		// The café stage is left out of the stages, so asking for it keeps the first stage.
		request.putExtra("STAGE_REQUEST", "Cafébühne");
		FestProgramActivity cafe = AppTestSupport.open(FestProgramActivity.class, request).get();
		select((TabLayout) cafe.findViewById(R.id.tab_layout), 1);
		assertEquals("Hauptbühne", title(cafe));
	}

	@Test
	public void screensOpenedBeforeTheContentIsLoadedShowNothingAndKeepTheirMenu() {
		// Built without AppTestSupport.open, so no content is loaded first. The screen must still
		// start, accept a side-menu click with a null view, and finish after two back presses.
		FestProgramActivity programme = Robolectric.buildActivity(FestProgramActivity.class).setup().get();
		programme.onSideMenuClick(null);
		programme.onBackPressed();
		programme.onBackPressed();
		assertTrue(programme.isFinishing());

		FavouritesActivity mine = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		// Without content the favourites screen has no day tabs, and the Vor-FEST list is still
		// empty after idling.
		assertEquals(0, ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabCount());
		VorFestActivity vorFest = Robolectric.buildActivity(VorFestActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) vorFest.findViewById(R.id.list)).getCount());
	}

	@Test
	public void artistPageShowsTheArtistSwitchesDatesKeepsFavouritesAndFillsTheCalendar() throws Exception {
		FestProgramActivity programme = AppTestSupport.open(FestProgramActivity.class, new Intent()).get();
		// Page 0 is the Line Up tab, which lists every artist.
		DetailViewActivity detail = openArtist(programme, 0, "Nordlicht Orchester");

		assertEquals("Nordlicht Orchester", text(detail, R.id.detailview_artistname));
		assertEquals("Nordlicht Orchester", title(detail));
		assertTrue(text(detail, R.id.detailview_description).startsWith("Großes Orchester mit Streichern"));
		// the 16 px picture from the schedule, not the launcher icon the layout starts with
		assertEquals(16, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detailview_artistimage)).getDrawable())
				.getBitmap().getWidth());
		TextView links = (TextView) detail.findViewById(R.id.detailview_links);
		// The website and video links are separated by a blank line, and each becomes a clickable
		// URLSpan.
		assertTrue(links.getText().toString().startsWith("http://nordlicht-orchester.example\n\nhttp://video.example/nordlicht"));
		URLSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), URLSpan.class);
		assertEquals(2, spans.length);

		// slot reads stage, day and time from the flipper's current page. The right arrow moves on
		// to the artist's next showtime, here from Freitag to Sonntag.
		assertEquals("Hauptbühne|Freitag|21:00 - 22:30", slot(detail));
		// The favourite label names the day of the slot shown, so it changes along with the
		// flipper.
		assertEquals("Als Favorit merken (Freitag)", text(detail, R.id.detailview_addAsFavouriteTextView));
		detail.findViewById(R.id.detailview_horizontalScrollView_scrollRightButton).performClick();
		assertEquals("Hauptbühne|Sonntag|20:00 - 21:30", slot(detail));
		assertEquals("Als Favorit merken (Sonntag)", text(detail, R.id.detailview_addAsFavouriteTextView));

		// Favouriting acts only on the slot shown: Sonntag's tag-3 gets the artist, while
		// Freitag's tag-1 stays empty.
		detail.findViewById(R.id.detailview_addAsFavouriteLayout).performClick();
		assertEquals("Aus Favoriten entfernen (Sonntag)", text(detail, R.id.detailview_addAsFavouriteTextView));
		assertEquals(Arrays.asList("Nordlicht Orchester"), favouriteNames("tag-3"));
		assertEquals(0, favouriteNames("tag-1").size());
		// Going back to Freitag shows the add label again, so the state belongs to each slot.
		// Going right and tapping again removes the Sonntag favourite, and the search without a
		// day then finds nothing.
		detail.findViewById(R.id.detailview_horizontalScrollView_scrollLeftButton).performClick();
		assertEquals("Als Favorit merken (Freitag)", text(detail, R.id.detailview_addAsFavouriteTextView));
		detail.findViewById(R.id.detailview_horizontalScrollView_scrollRightButton).performClick();
		detail.findViewById(R.id.detailview_addAsFavouriteLayout).performClick();
		assertEquals("Als Favorit merken (Sonntag)", text(detail, R.id.detailview_addAsFavouriteTextView));
		assertEquals(0, favouriteNames(null).size());

		// The calendar button starts an ACTION_EDIT intent for an event item, using the Sonntag
		// slot shown. The expected begin and end are parsed in the default time zone, as
		// SimpleDateFormat does.
		detail.findViewById(R.id.detailview_addToCalendarLayout).performClick();
		Intent calendar = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(at.parse("2015-07-26 20:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(at.parse("2015-07-26 21:30").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Hauptbühne", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals("DAS FEST: Nordlicht Orchester", calendar.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void artistPageOfASlotOnADayTheProgrammeLacksNamesNoDay() throws Exception {
		Exhibitor artist = new Exhibitor();
		artist.name = "Nordlicht Orchester";
		// Builds an artist in code with a slot on tag-9, a day the programme has no tab for,
		// followed by one on tag-1.
		for (String day : new String[] {"tag-9", "tag-1"}) {
			Showtime slot = new Showtime();
			slot.key = day;
			slot.dayId = day;
			artist.addShowtime(slot);
		}
		DetailViewActivity detail = AppTestSupport.open(DetailViewActivity.class,
				new Intent().putExtra("event_artist", artist)).get();
		// For the unknown day the label carries no bracketed day name. The next slot, tag-1, shows
		// Freitag.
		assertEquals("Als Favorit merken", text(detail, R.id.detailview_addAsFavouriteTextView));
		detail.findViewById(R.id.detailview_horizontalScrollView_scrollRightButton).performClick();
		assertEquals("Als Favorit merken (Freitag)", text(detail, R.id.detailview_addAsFavouriteTextView));
	}

	@Test
	public void favouriteShowsOnItsDayAndSurvivesARestart() throws Exception {
		FestProgramActivity programme = AppTestSupport.open(FestProgramActivity.class, new Intent()).get();
		select((TabLayout) programme.findViewById(R.id.tab_layout), 2);
		// Page 2 is the Samstag tab selected just above.
		DetailViewActivity detail = openArtist(programme, 2, "Sonnendeck");
		detail.findViewById(R.id.detailview_addAsFavouriteLayout).performClick();

		// The menu is opened from the detail screen, so its side menu is used too.
		FavouritesActivity mine = fromMenu(detail, "Mein FEST", FavouritesActivity.class);
		checkFavourites(mine);

		// Clearing the static list, as a new process would, still leaves the favourite on the
		// reopened screen, so it is kept beyond that field.
		forgetFavourites();
		checkFavourites(AppTestSupport.open(FavouritesActivity.class, new Intent()).get());
	}

	private static void checkFavourites(FavouritesActivity mine) {
		TabLayout tabs = (TabLayout) mine.findViewById(R.id.tab_layout);
		// Four tabs: the favourite appears only on Samstag at tab 2, while Freitag at tab 1 hides
		// its list and shows the empty-day text.
		assertEquals(4, tabs.getTabCount());
		assertEquals("Samstag", tabs.getTabAt(2).getText().toString());
		select(tabs, 2);
		assertEquals(Arrays.asList("Sonnendeck|Hauptbühne|Samstag, 18:00 - 19:15"), rows(mine, 2));
		select(tabs, 1);
		View freitag = page(mine, 1);
		assertEquals(View.GONE, freitag.findViewById(R.id.list).getVisibility());
		TextView empty = (TextView) freitag.findViewById(R.id.empty_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("Du hast noch keine Favoriten für diesen Tag hinzugefügt.", empty.getText().toString());
	}

	@Test
	public void vorFestListsTheCafeStageOfTheVorFestDay() throws Exception {
		VorFestActivity vorFest = fromMenu(AppTestSupport.open(MainActivity.class, new Intent()).get(),
				"Vor-FEST", VorFestActivity.class);
		assertEquals("Vor-FEST", title(vorFest));
		ListView list = (ListView) vorFest.findViewById(R.id.list);
		// The rows must come in this order, so the list's ordering is part of the check.
		assertEquals(Arrays.asList("Lena Sommer|mehrere Auftritte|Vor-Fest, Dienstag 19:00 - 20:00",
				"Kaffeehaus-Trio|Cafébühne|Vor-Fest, Mittwoch 19:30 - 21:00",
				"Bernd Blechschmidt|Cafébühne|Vor-Fest, Donnerstag 20:00 - 21:00"), rows(list));
	}

	// --- a user's steps ---

	private static <T extends Activity> T fromMenu(Activity from, String item, Class<T> screen) {
		// Finds the row by the item name stored in its tag, not by position, so reordering the
		// menu doesn't break callers. It clicks the row, returns the activity that row started,
		// and fails the test if no row has that name.
		ListView menu = (ListView) from.findViewById(R.id.side_menu);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = row(menu, i);
			if (item.equals(row.getTag(R.id.tagItemNameId))) {
				row.performClick();
				return AppTestSupport.followNext(screen).get();
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	private static DetailViewActivity openArtist(FragmentActivity from, int page, String name) {
		// Matches the artist by the first text line of each row on the given pager page, then
		// builds the started DetailViewActivity with followNext.
		ListView list = (ListView) page(from, page).findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			if (name.equals(((TextView) row.findViewById(R.id.listitemimage_line1)).getText().toString())) {
				row.performClick();
				return AppTestSupport.followNext(DetailViewActivity.class).get();
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void select(TabLayout tabs, int index) {
		// Selecting a tab posts the page change, and idling runs that work so the page's fragment
		// is in place before it is read.
		tabs.getTabAt(index).select();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean drawerOpen(Activity screen) {
		// Settles first, so an opening or closing drawer is read in its final state.
		settle(screen);
		return ((DrawerLayout) screen.findViewById(R.id.right_drawer_layout)).isDrawerOpen(Gravity.RIGHT);
	}

	private static void settle(Activity screen) {
		// Advancing the clock a second lets the drawer's timed work run. computeScroll then moves
		// the drawer on toward its target, and a last idle runs what that posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.findViewById(R.id.right_drawer_layout).computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// --- what the user sees ---

	private static View page(FragmentActivity screen, int position) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + item id.
		// The page must already be created, or findFragmentByTag returns null and getView throws.
		return screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":"
				+ ((FragmentPagerAdapter) pager.getAdapter()).getItemId(position)).getView();
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row, so reading doesn't depend on which
		// rows the ListView has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> names(FragmentActivity screen, int position) {
		List<String> names = new ArrayList<>();
		// Keeps the text before the first "|": "Sonnendeck|Hauptbühne|Samstag, 18:00 - 19:15"
		// gives "Sonnendeck".
		for (String row : rows(screen, position)) names.add(row.split("\\|")[0]);
		return names;
	}

	private static List<String> rows(FragmentActivity screen, int position) {
		return rows((ListView) page(screen, position).findViewById(R.id.list));
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			// Joins the row's three lines with "|" into one string, in the order the rows appear.
			rows.add(((TextView) row.findViewById(R.id.listitemimage_line1)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.listitemimage_line2)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.listitemimage_line3)).getText());
		}
		return rows;
	}

	private static String slot(Activity detail) {
		// Only the flipper's current child is read, so slot follows the arrow buttons.
		View shown = ((ViewFlipper) detail.findViewById(R.id.detailview_viewFlipper)).getCurrentView();
		return ((TextView) shown.findViewById(R.id.detailviewScrollHead_stage)).getText() + "|"
				+ ((TextView) shown.findViewById(R.id.detailviewScrollHead_day)).getText() + "|"
				+ ((TextView) shown.findViewById(R.id.detailviewScrollHead_time)).getText();
	}

	private static String title(Activity screen) {
		return text(screen, R.id.screen_title);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> favouriteNames(String day) {
		List<String> names = new ArrayList<>();
		// Passes day straight to Favourites.search with a null second argument and collects the
		// names in the order returned.
		for (Exhibitor e : Favourites.search(day, null)) names.add(e.name);
		return names;
	}

	/** Favourites keeps its list in a static field, which a new process starts without. */
	private static void forgetFavourites() throws Exception {
		// Nulls the private static favourites field by reflection. If the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Field list = Favourites.class.getDeclaredField("favourites");
		list.setAccessible(true);
		list.set(null, null);
	}
}
