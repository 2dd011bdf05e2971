/*
 * Supplies the three emergency pages to a pager: a general web page, escape routes and a videos
 * page, with titles matched by position.
 */
package de.pelridex.dasfest.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelridex.dasfest.fragment.base.BaseFragment;
import de.pelridex.dasfest.fragment.base.EscapeRoutesFragment;
import de.pelridex.dasfest.fragment.base.WebPageFragment;

public class EmergencyPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Created on the first getItem(2) and then reused, so position 2 always gets the same
	 * instance. Positions 0 and 1 get a new fragment on each call.
	 */
	private BaseFragment videosFragment = null;

	public EmergencyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = WebPageFragment.newInstance("notfall_allgemein.htm");
				break;
			case 1:
				fragment = EscapeRoutesFragment.newInstance();
				break;
			case 2:
				if (videosFragment == null) {
					videosFragment = BaseFragment.newInstance();
				}
				fragment = videosFragment;
				break;
			// Positions outside 0 to 2 fall back to the general page; getPageTitle does the same
			// with its title.
			default:
				fragment = WebPageFragment.newInstance("notfall_allgemein.htm");
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
			case 0:
				title = "Allgemein";
				break;
			case 1:
				title = "Fluchtwege";
				break;
			case 2:
				title = "Videos";
				break;
			default:
				title = "Allgemein";
				break;
		}
		return title;
	}
}
