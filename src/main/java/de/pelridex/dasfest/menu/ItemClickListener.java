/*
 * Handles a tap on a stage menu row by reading the row's position from its view tag. For a row
 * other than the current one, it updates the adapter's selection, switches the activity to that
 * stage and closes the drawer.
 */
package de.pelridex.dasfest.menu;

import android.view.View;

import de.pelridex.dasfest.R;

/**
 * Row click handler for StageMenuAdapter. It writes selectedPosition directly, which the package-level
 * field allows.
 */
final class ItemClickListener implements View.OnClickListener {


    private final StageMenuAdapter adapter;

    private ItemClickListener(StageMenuAdapter adapter) {
	this.adapter = adapter;
    }

    public static View.OnClickListener create(StageMenuAdapter adapter) {
	return new ItemClickListener(adapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
	int position = (Integer) v.getTag(R.id.tagItemPosition);
	// Tapping the row that is already selected does nothing, and the drawer stays open.
	if (position != adapter.selectedPosition) {
	    adapter.selectedPosition = position;
	    adapter.activity.selectStage(position);
	    adapter.activity.closeDrawer();
	}
    }
}
