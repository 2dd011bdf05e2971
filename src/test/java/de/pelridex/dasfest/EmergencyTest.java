/*
 * Opens the emergency screen from row 7 of the start screen's side menu and checks its title, its
 * three tabs and the page each shows. It then checks that the video page's WebView is resumed when
 * its tab is selected and paused once another tab is.
 */
package de.pelridex.dasfest;

import static de.pelridex.dasfest.AppTestSupport.followNext;
import static de.pelridex.dasfest.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class EmergencyTest {

	@Test
	public void threeTabsAndTheVideosPausesWhenLeft() throws Exception {
		SideMenuTest.click(open(MainActivity.class, new Intent()).get(), 7);
		EmergencyActivity emergency = followNext(EmergencyActivity.class).get();
		assertEquals("Notfall", SideMenuTest.title(emergency));
		TabLayout tabs = (TabLayout) emergency.findViewById(R.id.tab_layout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Allgemein", tabs.getTabAt(0).getText().toString());
		assertEquals("Fluchtwege", tabs.getTabAt(1).getText().toString());
		assertEquals("Videos", tabs.getTabAt(2).getText().toString());
		assertEquals("notfall_allgemein.htm", InformationTest.shownTab(emergency, 0));
		assertEquals(true, SideMenuTest.highlighted(emergency)[7]);

		select(tabs, 2);
		assertEquals("notfall_videos.htm", InformationTest.shownTab(emergency, 2));
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
		// position, so this finds the page at position 2.
		ShadowWebView videos = shadowOf((WebView) emergency.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView());
		assertTrue(videos.wasOnResumeCalled());
		assertFalse(videos.wasOnPauseCalled());

		select(tabs, 1);
		assertEquals("notfall_fluchtwege.htm", InformationTest.shownTab(emergency, 1));
		// Still false while tab 2 was shown, so the pause comes from leaving it.
		assertTrue(videos.wasOnPauseCalled());
	}

	private static void select(TabLayout tabs, int position) {
		// Idling the main looper lets the selection reach the pager and its page listeners before
		// the test reads them.
		tabs.getTabAt(position).select();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
