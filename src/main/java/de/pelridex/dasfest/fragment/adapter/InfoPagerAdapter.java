/*
 * Pages a fixed set of information web pages, each shown by a WebPageFragment for one HTML file
 * under its tab title.
 */
package de.pelridex.dasfest.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelridex.dasfest.fragment.base.WebPageFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Parallel lists: the constructor adds entries in pairs, so index i in both describes one
	 * page, and getCount uses the pages size.
	 */
	private List<String> pages;
	private List<String> titles;

	public InfoPagerAdapter(FragmentManager fm) {
		super(fm);
		pages = new ArrayList<String>();
		titles = new ArrayList<String>();

		titles.add("Fakten");
		pages.add("information_fakten.htm");

		titles.add("Tickets");
		pages.add("information_tickets.htm");

		titles.add("Kids&Jugend");
		pages.add("information_kids.htm");

		titles.add("Anfahrt");
		pages.add("information_anfahrt.htm");

		titles.add("Greener fest");
		pages.add("information_greenerfest.htm");

		titles.add("AGBs");
		pages.add("information_agb.htm");

		titles.add("Impressum");
		pages.add("information_impressum.htm");
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to 6 makes List.get throw.
		return WebPageFragment.newInstance(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
