/*
 * Makes a tap anywhere on a day row act like a tap on its checkbox, so the toggle always goes
 * through the checkbox and its DayCheckListener.
 */
package de.pelridex.dasfest.tracking;

import android.view.View;

final class DayClickListener implements View.OnClickListener {

    private final DayListAdapter.CheckboxViewHolder holder;

    private DayClickListener(DayListAdapter.CheckboxViewHolder holder) {

        this.holder = holder;
    }

    public static View.OnClickListener create(DayListAdapter.CheckboxViewHolder holder) {

        return new DayClickListener(holder);
    }

    @Override
    public void onClick(View view) {

        holder.checkBox.performClick();
    }
}
