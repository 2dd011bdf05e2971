/*
 * Walks the side menu from the start screen to News, then from News to Partner, checking each
 * screen's title and which installed content file its WebView loaded.
 */
package de.pelridex.dasfest;

import static de.pelridex.dasfest.AppTestSupport.followNext;
import static de.pelridex.dasfest.AppTestSupport.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class NewsAndPartnerTest {

	@Test
	public void newsAndPartnerShowTheirContentPages() throws Exception {
		// Row 6 starts the News screen and followNext builds that started activity. The next click
		// then goes through the News screen's own menu.
		SideMenuTest.click(open(MainActivity.class, new Intent()).get(), 6);
		Activity news = followNext(TwitterWebViewActivity.class).get();
		assertEquals("News", SideMenuTest.title(news));
		assertEquals("twitter.htm", SideMenuTest.shownFile(SideMenuTest.page(news)));

		SideMenuTest.click(news, 9);
		Activity partner = followNext(PartnersActivity.class).get();
		assertEquals("Partner", SideMenuTest.title(partner));
		assertEquals("partner.htm", SideMenuTest.shownFile(SideMenuTest.page(partner)));
	}
}
