/*
 * Reaches the information screen twice from the start screen's side menu, through rows 10 and 11,
 * and checks that each lands on its tab (5 and 6) with only its own menu row highlighted. It then
 * walks all seven tabs of the second screen, checking title, shown page and menu highlight.
 */
package de.pelridex.dasfest;

import static de.pelridex.dasfest.AppTestSupport.followNext;
import static de.pelridex.dasfest.AppTestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class InformationTest {

	@Test
	public void sevenPagesAndTheMenuOpensAgbAndImpressumOnTheirTabs() throws Exception {
		SideMenuTest.click(open(MainActivity.class, new Intent()).get(), 10);
		InformationActivity agb = followNext(InformationActivity.class).get();
		assertEquals("Infos", SideMenuTest.title(agb));
		assertEquals("information_agb.htm", shownTab(agb, 5));
		// Twelve menu rows; only the clicked one, index 10, is highlighted while AGB is shown.
		assertArrayEquals(new boolean[] {false, false, false, false, false, false, false, false, false, false, true, false},
				SideMenuTest.highlighted(agb));

		SideMenuTest.click(agb, 11);
		InformationActivity impressum = followNext(InformationActivity.class).get();
		assertEquals("information_impressum.htm", shownTab(impressum, 6));
		assertArrayEquals(new boolean[] {false, false, false, false, false, false, false, false, false, false, false, true},
				SideMenuTest.highlighted(impressum));

		String[] titles = {"Fakten", "Tickets", "Kids&Jugend", "Anfahrt", "Greener fest", "AGBs", "Impressum"};
		String[] pages = {"fakten", "tickets", "kids", "anfahrt", "greenerfest", "agb", "impressum"};
		TabLayout tabs = (TabLayout) impressum.findViewById(R.id.tab_layout);
		assertEquals(7, tabs.getTabCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
			tabs.getTabAt(i).select();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("information_" + pages[i] + ".htm", shownTab(impressum, i));
			// Row 5 is the Infos entry. It is highlighted on tabs 0 to 4 and not on AGB (5) or
			// Impressum (6), which is i < 5.
			assertEquals("Infos highlighted on tab " + i, i < 5, SideMenuTest.highlighted(impressum)[5]);
		}
	}

	/** The file shown by the selected tab, which must be the given one. */
	static String shownTab(FragmentActivity screen, int position) {
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout);
		// Fails first if the wrong tab is selected, so the returned file is always that of the
		// expected page.
		assertEquals(position, tabs.getSelectedTabPosition());
		WebView page = (WebView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
		return SideMenuTest.shownFile(page);
	}
}
