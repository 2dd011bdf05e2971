/*
 * Reuses the information layout's tabs and pager for the MainPagerAdapter pages, and refreshes the
 * tracking fragment's map each time the user switches to page 2, the history map.
 */
package de.pelridex.dasfest;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import de.pelridex.dasfest.fragment.adapter.MainPagerAdapter;

/**
 * The BASMATI study: participation, information, the tracking history map and data privacy.
 */
public class TrackingEventActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Kept as a final local so the page listener below can reach getTrackingFragment.
		final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// The history map is set up when its page is shown. Its map fragment is added by a
				// transaction that must have run first.
				if (pos == 2) {
					getSupportFragmentManager().executePendingTransactions();
					adapter.getTrackingFragment().refreshMap();
				}
			}
		});
		// Tab titles are taken from the adapter already set on the pager.
		tabLayout.setupWithViewPager(viewPager);

		setupViews("BASMATI");
	}
}
