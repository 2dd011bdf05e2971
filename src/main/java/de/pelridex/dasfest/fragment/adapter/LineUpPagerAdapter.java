/*
 * Pages the line-up: position 0 is the overall line-up, and each later position shows one stage
 * from the announcement entries, filtered by the current query. Whether any entry's text is
 * "vor-fest" decides how pager positions map onto entries.
 */
package de.pelridex.dasfest.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.pelridex.dasfest.fragment.base.EventListFragment;
import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Program;

import java.util.List;

public class LineUpPagerAdapter extends FragmentPagerAdapter {

	private final List<Announcement> entries;

	private Program source;

	private String query;

	public LineUpPagerAdapter(FragmentManager fm, Program source, List<Announcement> entries,
							  String query) {
		super(fm);
		this.source = source;
		this.entries = entries;
		this.query = query;
	}

	// page 0 is the line up; without a "vor-fest" entry the entries start at page 1
	private Announcement getEntry(int position) {
		boolean hasPreFestEntry = hasPreFestEntry();
		// Example with entries [A, B]: with no "vor-fest" entry, position 1 maps to index 0. With
		// one, position 1 maps to index 1.
		return entries.get(!hasPreFestEntry ? position - 1 : position);
	}

	private boolean hasPreFestEntry() {
		boolean hasVorFest = false;
		for(Announcement e:entries) {
			// The comparison is case-insensitive, and the loop checks every entry without stopping
			// early.
			hasVorFest = "vor-fest".equals(e.text.toLowerCase()) || hasVorFest;
		}
		return hasVorFest;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public long getItemId(int position) {
		// a stage page is kept per query, so that a new query gets pages of its own
		return position == 0 ? 0 : (position + "@" + query).hashCode();
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? EventListFragment.newLineupInstance() : EventListFragment
				.newStageInstance(getEntry(position).title, query);
	}

	/**
	 * Only stores the query; new stage pages appear once the pager asks for items and ids again.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	public int getCount() {
		// Counts from source.getAnnouncements rather than entries, adding one page when there is
		// no "vor-fest" entry.
		int more = source.getAnnouncements().size();
		boolean hasVorFest = hasPreFestEntry();
		return !hasVorFest ? more + 1 : more;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "Line Up" : getEntry(position).text;
	}
}
