package de.pelridex.dasfest;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import de.pelridex.dasfest.fragment.adapter.EmergencyPagerAdapter;
import de.pelridex.dasfest.fragment.base.BaseFragment;

public class EmergencyActivity extends DrawerBaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		// init view pager
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		final EmergencyPagerAdapter adapter = new EmergencyPagerAdapter(getSupportFragmentManager());
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int pos, float v, int i1) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Only the page at index 2 is notified. Selecting it calls onPageVisible, and
				// selecting any other page calls onPageHidden, even when it was already hidden.
				// adapter.getItem(2) must return a BaseFragment or the cast fails.
				BaseFragment f = (BaseFragment) adapter.getItem(2);
				if (pos == 2) {
					f.onPageVisible();
				} else {
					f.onPageHidden();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabLayout.setupWithViewPager(viewPager);

		// This comes after setContentView because setupViews looks up the drawer and title in that
		// layout.
		setupViews("Notfall");
	}
}
