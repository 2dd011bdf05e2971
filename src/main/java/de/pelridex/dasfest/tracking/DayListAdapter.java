/*
 * RecyclerView adapter that shows days of the year as checkable rows, split up by section title
 * rows. Headers sit at the positions held in sectionPositions and are interleaved with the dates
 * list. getItemCount therefore adds the header count, and adjustedPosition maps a row back to its
 * date index. recomputeSections chooses the headers from test mode, TestMode's first day and the
 * festival dates in AppConstants. It runs in the constructor and must run again when test mode
 * changes, since trackingEnabled is set only there. Checked states are keyed by day of year;
 * DayCheckListener writes them and then notifies the OnDaySelectedListener.
 */
package de.pelridex.dasfest.tracking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.util.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // data storage
    List<Integer> dates = new ArrayList<>();
    /**
     * Keyed by day of year. bindCheckedState unboxes the stored value, so every date shown needs
     * an entry, for instance from resetCheckedStates, or binding throws a NullPointerException.
     */
    Map<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Captured once, when the adapter is created. recomputeSections compares it with the festival
     * start and with day8Start to decide which headers exist.
     */
    private int baseDay = TestMode.currentDayOfYear();
    /**
     * Adapter positions of header rows, in ascending order. Every value recomputeSections assigns
     * starts with 0.
     */
    private int[] sectionPositions;

    // view type markers
    private static final int SECTION = 0;
    private static final int CHECKBOX = 1;

    private OnDaySelectedListener listener;
    private Context context;
    private boolean trackingEnabled = false;

    public DayListAdapter(Context context, List<Integer> dates) {
        this.context = context;
        this.dates = dates;
        recomputeSections();
    }

    private void bindSectionTitle(SectionViewHolder vh, int position) {

        // Titles depend on the header's position. With test mode before the festival, position 0
        // is the test block, daysUntilFestival()+1 is the pre-festival block, and any other header
        // is the festival. Otherwise position 0 is the pre-festival block and every later header
        // is the festival.
        int stringId = R.string.vor_fest;

        if (trackingEnabled && isBeforeFestivalStart()) {

            if(position == 0) {
                stringId = R.string.basmati_test;
            } else if (position != daysUntilFestival() + 1) {
                stringId = R.string.das_fest;
            }

        } else {

            if(position != 0) {
                stringId = R.string.das_fest;
            }
        }

        vh.titleView.setText(stringId);
    }

    private void bindCheckboxHolder(final CheckboxViewHolder holder, int position) {
        // calculate correct index in date list by subtracting the amount of elements
        // before the current position that are section elements
        int pos = adjustedPosition(position);

        // read the date for further processing
        Integer currentDate = dates.get(pos);

        bindDateLabel(holder, currentDate);
        bindCheckedState(holder, currentDate);
        bindDayColor(holder, currentDate);
        updateDividerVisibility(holder, position);
    }

    /**
     * Each bind attaches fresh listeners tied to this holder. When they fire, they read the
     * holder's current adapter position rather than the position it had at bind time.
     */
    private void bindCheckedState(CheckboxViewHolder holder, Integer currentDate) {
        // set or unset the checkbox
        holder.checkBox.setChecked(checkedStates.get(currentDate));

        // add a CompoundButton listener to update the data store
        holder.checkBox.setOnCheckedChangeListener(DayCheckListener.create(this, holder));

        // add a general click selector to call the checkbox performClick method
        holder.itemView.setOnClickListener(DayClickListener.create(holder));
    }

    /**
     * Passes the index into the date list, as DayCheckListener computes it, not the adapter
     * position.
     */
    final void notifyDaySelected(int position) {
        if (listener != null) {
            listener.onDaySelected(position);
        }
    }

    /**
     * Compares days of year only. It is true when TestMode's first listed day comes before day 1
     * of the festival.
     */
    private boolean isBeforeFestivalStart() {

        return TestMode.getFirstDay() < AppConstants.day1Begin.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * For example, a first day of 140 and a festival start of 145 give 5, which puts the
     * pre-festival header at position 6, after header 0 and five test days.
     */
    private int daysUntilFestival() {
        return AppConstants.day1Begin.get(Calendar.DAY_OF_YEAR) - TestMode.getFirstDay();
    }

    /**
     * Counts whole days between day1Begin and day7Close, with any remainder dropped. For example,
     * 6 days and 20 hours gives 6.
     */
    private int festivalLength() {
        long diff = AppConstants.day7Close.getTimeInMillis() - AppConstants.day1Begin.getTimeInMillis();
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * The divider is hidden on the row just above a header and on the last row.
     */
    private void updateDividerVisibility(CheckboxViewHolder vh, int position) {

        vh.divider.setVisibility(View.VISIBLE);

        // remove divider for elements preceding a section title
        for (int i : sectionPositions) {

            if(position == i-1) {
                vh.divider.setVisibility(View.GONE);
            }
        }

        // remove divider for last element
        if(position == getItemCount()-1) {
            vh.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the headers at or before the position and subtracts them. With headers {0, 7},
     * position 5 maps to index 4 and position 9 maps to index 7.
     */
    final int adjustedPosition(int position) {

        int index = 0;

        for(int i=0; i<sectionPositions.length; i++) {
            if (position >= sectionPositions[i]) {
                index++;
            }
        }

        return position - index;
    }

    private void bindDayColor(CheckboxViewHolder holder, Integer dayOfYear) {

        int color = FestivalUtils.getDayColor(context, dayOfYear);
        holder.dayColor.setColorFilter(color);
    }

    private void bindDateLabel(CheckboxViewHolder vh, Integer date) {

        // Only the day of year is replaced, so the label shows that day in the current year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_YEAR, date);

        SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault());
        String dateString = sdf.format(cal.getTime());

        vh.dateView.setText(dateString);
    }

    public void recomputeSections() {

        // getItemViewType and bindSectionTitle also read trackingEnabled, so they follow the test
        // mode seen here.
        trackingEnabled = TestMode.isTestEnabled();

        int weekPositionFath = AppConstants.day8Start.get(Calendar.DAY_OF_YEAR);
        int fathPosition = AppConstants.day1Begin.get(Calendar.DAY_OF_YEAR);

        // With test mode before the festival, the headers are 0, then the pre-festival header,
        // then a week header once baseDay reaches day8Start. For example, 5 days to go and a 6-day
        // festival give {0, 6, 13}. Before the festival start there is only {0}.
        if(trackingEnabled && isBeforeFestivalStart()) {

            int beforeFathPosition = daysUntilFestival() + 1;

            if (baseDay >= weekPositionFath) {

                int weekPosition = beforeFathPosition + festivalLength() + 1;
                sectionPositions = new int[]{0, beforeFathPosition, weekPosition};

            } else if (baseDay >= fathPosition) {

                sectionPositions = new int[]{0, beforeFathPosition};

            } else {

                sectionPositions = new int[]{0};
            }

        } else {

            if (baseDay >= weekPositionFath && dates.size() > festivalLength()) {

                // Without the pre-festival block the week header directly follows the festival
                // days, for example 6 + 1 = 7. It is added only when the list reaches it.
                sectionPositions = new int[]{0, festivalLength() + 1};

            } else {

                sectionPositions = new int[]{0};
            }
        }
    }

    public void setListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets all days to "unchecked" state.
     * @param days The days to reset
     */
    public void resetCheckedStates(List<Integer> days) {
        // Writes false for each given day. Days not in the list keep their state.
        for (Integer day : days) {
            checkedStates.put(day, false);
        }
    }

    public boolean isChecked(int position) {

        // The argument is used directly as a checkedStates key, that is, a day of year. A missing
        // key fails when the value is unboxed.
        return checkedStates.get(position);
    }

    @Override
    public int getItemCount() {

        // One row per date plus one per header.
        return dates.size() + sectionPositions.length;
    }

    @Override
    public int getItemViewType(int position) {

        // Header positions are derived here from the festival dates rather than read from
        // sectionPositions. For example, 5 days to go and a 6-day festival give headers at 0, 6
        // and 13 in test mode, and at 0 and 7 otherwise.
        if(position == 0) {

            // first position is always a section
            return SECTION;

        } else if (trackingEnabled && isBeforeFestivalStart()) {

            // with active tracking, two are sections
            int pos1 = daysUntilFestival() + 1;
            int pos2 = pos1 + festivalLength() + 1;

            return (position == pos1) || (position == pos2) ? SECTION : CHECKBOX;

        } else {

            // without active tracking, only one is a section
            int pos2 = festivalLength()+1;

            return (position == pos2) ? SECTION : CHECKBOX;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Switches on the type the holder received at creation, which onCreateViewHolder chose
        // from getItemViewType.
        switch(vh.getItemViewType()) {

            case SECTION:

                bindSectionTitle((SectionViewHolder)vh, position);
                break;

            case CHECKBOX:

                bindCheckboxHolder((CheckboxViewHolder) vh, position);
                break;

            default:

                throw new IllegalStateException("Wrong view type specified!");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        switch(viewType) {

            case SECTION:

                vh = new SectionViewHolder(View.inflate(context, R.layout.list_item_section_title, null));
                break;

            case CHECKBOX:

                vh = new CheckboxViewHolder(View.inflate(context, R.layout.list_item_checkbox, null));
                break;

            default:

                throw new IllegalStateException("Wrong view type specified!");
        }

        return vh;
    }

    class CheckboxViewHolder extends RecyclerView.ViewHolder {

        View divider;
        ImageView dayColor;
        TextView dateView;
        CheckBox checkBox;

        CheckboxViewHolder(View itemView) {

            super(itemView);

            this.divider = itemView.findViewById(R.id.divider);
            this.dayColor = (ImageView) itemView.findViewById(R.id.imgDayColor);
            // Makes the colour marker visible; bindDayColor tints it per day.
            this.dayColor.setVisibility(View.VISIBLE);
            this.dateView = (TextView) itemView.findViewById(R.id.textView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        SectionViewHolder(View itemView) {

            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Receives the index into the date list of the toggled day.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(int position);
    }
}
