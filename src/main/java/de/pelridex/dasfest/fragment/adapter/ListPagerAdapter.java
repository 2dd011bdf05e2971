/*
 * Shows one favorites list page per announcement, built from its title and labelled with its text.
 */
package de.pelridex.dasfest.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelridex.dasfest.fragment.base.EventListFragment;
import de.pelridex.dasfest.model.Announcement;

import java.util.List;

public class ListPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so getCount follows the list's current size.
	 */
	private final List<Announcement> items;

	public ListPagerAdapter(FragmentManager fm, List<Announcement> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes all pages rebuild on notifyDataSetChanged, so they follow changes to
		// items.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return EventListFragment.newFavoritesInstance(items.get(position).title);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).text;
	}
}
