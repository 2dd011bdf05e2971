/*
 * Toggles the tracking history fragment's end-side drawer on each click: it asks the fragment
 * whether the drawer is open, then closes it if so and opens it otherwise.
 */
package de.pelridex.dasfest.fragment;

import android.view.View;

final class TrackingDrawerClickHandler implements View.OnClickListener {

	private final TrackingHistoryFragment fragment;

	private TrackingDrawerClickHandler(TrackingHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(TrackingHistoryFragment fragment) {
		return new TrackingDrawerClickHandler(fragment);
	}

	@Override
	public void onClick(View v) {
		if (fragment.isDrawerOpen()) {
			fragment.closeDrawer();
		} else {
			fragment.openDrawer();
		}
	}
}
