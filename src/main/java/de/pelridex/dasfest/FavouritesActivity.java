/*
 * Shows favourites as tabs, with one ListPagerAdapter page per festival announcement, inside the
 * drawer frame and with the layer button hidden.
 */
package de.pelridex.dasfest;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.fragment.adapter.ListPagerAdapter;

public class FavouritesActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourites);

		// init view pager
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// There is one tab per festival announcement, and none before the festival is loaded.
		if (ContentManager.getInstance().getFestival() != null) {
			viewPager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), ContentManager.getInstance().getFestival().getAnnouncements()));
		}
		// Runs even without an adapter, which leaves the tab bar empty.
		tabLayout.setupWithViewPager(viewPager);

		findViewById(R.id.layer_button).setVisibility(View.GONE);

		// setupViews must follow setContentView because it looks up views in this layout.
		setupViews("Favorites");
	}
}
