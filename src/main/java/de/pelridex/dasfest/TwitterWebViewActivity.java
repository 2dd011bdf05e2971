/*
 * News screen: hands setupPage a WebPageFragment for twitter.htm and the title "News".
 */
package de.pelridex.dasfest;

import android.os.Bundle;

import de.pelridex.dasfest.fragment.base.WebPageFragment;

public class TwitterWebViewActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPage(WebPageFragment.newInstance("twitter.htm"), "News");
	}
}
