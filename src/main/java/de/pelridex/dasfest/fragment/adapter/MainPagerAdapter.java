/*
 * Supplies the four main pages: participation, information, tracking history and data privacy. The
 * tracking history fragment is cached and exposed through getTrackingFragment so callers can reach
 * the instance shown in the pager.
 */
package de.pelridex.dasfest.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelridex.dasfest.fragment.ParticipationFragment;
import de.pelridex.dasfest.fragment.TrackingHistoryFragment;
import de.pelridex.dasfest.fragment.base.WebPageFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private TrackingHistoryFragment trackingFragment;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = ParticipationFragment.newInstance();
				break;
			case 1:
				fragment = WebPageFragment.newInstance("basmati_information.htm");
				break;
			case 2:
				// Created lazily, so getTrackingFragment returns null until position 2 has been
				// requested.
				if (trackingFragment == null) {
					trackingFragment = TrackingHistoryFragment.newInstance();
				}
				fragment = trackingFragment;
				break;
			case 3:
				fragment = WebPageFragment.newInstance("basmati_dataprivacy.htm");
				break;
			// Positions past 3 yield a null fragment here and a null title below; getCount keeps
			// the pager to positions 0 to 3.
			default:
				fragment = null;
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
			case 0:
				title = "Mitmachen";
				break;
			case 1:
				title = "Info";
				break;
			case 2:
				title = "Auswertung";
				break;
			case 3:
				title = "Datenschutz";
				break;
			default:
				title = null;
				break;
		}
		return title;
	}

	public TrackingHistoryFragment getTrackingFragment() {
		return trackingFragment;
	}
}
