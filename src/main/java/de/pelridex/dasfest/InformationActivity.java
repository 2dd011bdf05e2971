/*
 * Shows the information pages in a ViewPager whose tabs come from InfoPagerAdapter, and opens
 * straight on the AGB or Impressum page when the starting intent's REQUEST_TAB extra names it. The
 * three ...TabShown methods read the pager's current item, so they answer for whatever page the
 * user has swiped to since.
 */
package de.pelridex.dasfest;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import de.pelridex.dasfest.fragment.adapter.InfoPagerAdapter;

public class InformationActivity extends DrawerBaseAppCompatActivity {

	/**
	 * Positions of the AGB and Impressum pages in InfoPagerAdapter; the pages before them are
	 * the Infos pages.
	 */
	private static final int AGB_TAB = 5;
	private static final int IMPRESSUM_TAB = 6;

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);

		// With no extra, tab is null, neither equals() call matches and the pager stays on page 0.
		String tab = getIntent().getStringExtra("REQUEST_TAB");
		if ("AGB".equals(tab)) {
			viewPager.setCurrentItem(AGB_TAB);
		} else if ("Impressum".equals(tab)) {
			viewPager.setCurrentItem(IMPRESSUM_TAB);
		}

		setupViews("Infos");
	}

	public boolean isInfosTabShown() {
		return viewPager.getCurrentItem() < AGB_TAB;
	}

	public boolean isAgbTabShown() {
		return viewPager.getCurrentItem() == AGB_TAB;
	}

	public boolean isImpressumTabShown() {
		return viewPager.getCurrentItem() == IMPRESSUM_TAB;
	}
}
