/*
 * Binds a list of Tag values to side-menu rows that show each tag's value as text, with the icon
 * hidden and a divider under all but the last row. Clicks go to one listener per inflated row,
 * built by ItemClickListener.create for this adapter, which finds the clicked row by the position
 * stored in its tag. selectedPosition decides which single row gets the selected background.
 */
package de.pelridex.dasfest.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelridex.dasfest.FestProgramActivity;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.model.Tag;

import java.util.List;

/**
 * Drawer menu adapter listing Tag values. One row is highlighted by position, starting at the
 * position passed to the constructor.
 */
public class StageMenuAdapter extends BaseAdapter {

    /**
     * Package-private and never changed in this class after the constructor; a value outside 0 to
     * getCount() - 1 highlights no row.
     */
    int selectedPosition = 0;
    /**
     * Used as the context for inflating rows.
     */
    final FestProgramActivity activity;
    private final List<Tag> items;

    @SuppressWarnings("unused")
    private class ViewHolder {
	TextView title;
	ImageView icon;
	View divider;

	/**
	 * Looks up the three child views once per inflated row; later binds reuse them through the row
	 * tag.
	 */
	ViewHolder(View view) {
	    icon = (ImageView) view.findViewById(R.id.icon);
	    title = (TextView) view.findViewById(R.id.menu_item);
	    divider = view.findViewById(R.id.divider);
	}
    }

    /**
     * selected is a position in items, not a Tag.
     */
    public StageMenuAdapter(FestProgramActivity activity, List<Tag> items, int selected) {
	this.activity = activity;
	this.items = items;
	this.selectedPosition = selected;
    }

    @Override
    public int getCount() {
	// A null list shows an empty menu.
	return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Ids are positions, so they change if items are reordered.
	return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (rowView == null) {
	    // The click listener is attached only once per inflated row. It reads the current position
	    // from the row tag, so recycled rows need no new listener.
	    rowView = View.inflate(activity, R.layout.list_item_menu, null);
	    viewHolder = new ViewHolder(rowView);
	    // Both tags are keyed by resource id, so the holder and the position can sit on the same
	    // row.
	    rowView.setTag(R.id.tagHolderId, viewHolder);
	    rowView.setOnClickListener(ItemClickListener.create(this));
	} else {
	    viewHolder = (ViewHolder) rowView.getTag(R.id.tagHolderId);
	}
	// Set on every bind, because a recycled row may now show a different position.
	rowView.setTag(R.id.tagItemPosition, position);
	// Hidden on every bind, so no row of this adapter ever shows the icon.
	viewHolder.icon.setVisibility(View.GONE);
	Tag item = items.get(position);

	viewHolder.title.setText(item.value);

	// The last row has no divider below it.
	if (position == getCount() - 1) {
	    // With four items getCount() - 1 is 3, so only the fourth row hides its divider.
	    viewHolder.divider.setVisibility(View.GONE);
	} else {
	    viewHolder.divider.setVisibility(View.VISIBLE);
	}
	// Every bind resets the background and selected state; otherwise a recycled row would keep the
	// previous highlight.
	if (position == selectedPosition) {
	    rowView.setBackgroundResource(R.drawable.layout_button_selector);
	    viewHolder.title.setSelected(true);
	} else {
	    rowView.setBackgroundResource(R.drawable.layout_button_side_menu_selector);
	    viewHolder.title.setSelected(false);
	}
	return rowView;
    }

}
