/*
 * Checkbox listener for one row of DayListAdapter. On each toggle it maps the row back to an index
 * in the date list, stores the new state for that date in checkedStates, and then reports the
 * index to the adapter's day-selected listener.
 */
package de.pelridex.dasfest.tracking;

import android.widget.CompoundButton;

final class DayCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final DayListAdapter adapter;
    private final DayListAdapter.CheckboxViewHolder holder;

    private DayCheckListener(DayListAdapter adapter, DayListAdapter.CheckboxViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    public static CompoundButton.OnCheckedChangeListener create(DayListAdapter adapter, DayListAdapter.CheckboxViewHolder holder) {
        return new DayCheckListener(adapter, holder);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // getAdapterPosition counts section header rows, so adjustedPosition subtracts them before
        // dates is indexed.
        int pos = adapter.adjustedPosition(holder.getAdapterPosition());
        Integer currentDate = adapter.dates.get(pos);
        adapter.checkedStates.put(currentDate, isChecked);

        // send a callback to the attached listener
        adapter.notifyDaySelected(pos);
    }
}
