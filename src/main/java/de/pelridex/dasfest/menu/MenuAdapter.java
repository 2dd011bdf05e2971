/*
 * Side-menu adapter that shows a fixed list of titled, iconed items, highlights the one matching
 * the current screen and opens screens on click. The title strings are the shared key: getView
 * stores each row's title in a view tag, MenuItemClickListener reads it back and onItemSelected
 * switches on it, while isSelected switches on the same strings to decide the highlight. A
 * TrackingRepository is asked at each bind of the tracking row whether tracking is enabled, to
 * grey that item out.
 */
package de.pelridex.dasfest.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelridex.dasfest.EmergencyActivity;
import de.pelridex.dasfest.FavouritesActivity;
import de.pelridex.dasfest.FestProgramActivity;
import de.pelridex.dasfest.InformationActivity;
import de.pelridex.dasfest.MainActivity;
import de.pelridex.dasfest.MapActivity;
import de.pelridex.dasfest.PartnersActivity;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.TrackingEventActivity;
import de.pelridex.dasfest.TwitterWebViewActivity;
import de.pelridex.dasfest.VorFestActivity;
import de.pelridex.dasfest.tracking.TrackingRepository;

public class MenuAdapter extends BaseAdapter {
    /**
     * titles and icons are parallel arrays of 12 entries each, matched by index; getCount uses
     * titles.length, so a new title needs an icon at the same position. Each title must also
     * appear in isSelected and onItemSelected, otherwise it is never highlighted and opens
     * nothing.
     */
    private static final String[] titles = {
            "Start",
            "Mein FEST",
            "Vor-FEST",
            "FEST Programm",
            "FEST-Gelände",
            "Infos",
            "News",
            "Notfall",
            "BASMATI",
            "Partner",
            "AGB",
            "Impressum"
    };

    private static final int[] icons = {
            R.drawable.icon_home_menu,
            R.drawable.icon_mein_fest_menu,
            R.drawable.icon_vor_fest_menu,
            R.drawable.icon_fest_programm_hand_menu,
            R.drawable.icon_fest_gelaende_menu,
            R.drawable.icon_infos_menu,
            R.drawable.icon_news_menu,
            R.drawable.icon_notfall_menu,
            R.drawable.icon_basmati_menu,
            R.drawable.icon_partner_menu,
            R.drawable.icon_agb_menu,
            R.drawable.icon_impressum_menu
    };

    private final Activity activity;

    /**
     * Created once with the adapter's activity and queried each time the tracking row is bound.
     */
    private TrackingRepository tracker;

    public MenuAdapter(Activity activity) {
        this.activity = activity;
        tracker = new TrackingRepository(this.activity);
    }

    /**
     * States are matched in array order and the first match wins, so the empty state set, which
     * matches any state, must stay last as the fallback. Focused, pressed and selected give the
     * hover colour; anything else gives the inactive colour.
     */
    private ColorStateList createTextColors() {
        int[][] colorStateListStates = {
                {android.R.attr.state_focused},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                new int[]{}
        };

        int hoverFont =
                android.support.v4.content.ContextCompat.getColor(activity,
                        R.color.menuItemHoverFont);

        int[] colorStateListColors = {
                hoverFont,
                hoverFont,
                hoverFont,
                android.support.v4.content.ContextCompat.getColor(activity,
                        R.color.menuItemInactiveItem)
        };

        return new ColorStateList(colorStateListStates, colorStateListColors);
    }

    private void highlightSelected(ViewGroup viewGroup,
                                   ImageView icon,
                                   TextView label) {

        viewGroup.setBackgroundColor(
                android.support.v4.content.ContextCompat.getColor(activity,
                        R.color.menuItemPressed));

        // SRC_ATOP keeps the icon's own alpha and paints the selected colour over its opaque
        // pixels, tinting the shape.
        icon.setColorFilter(new PorterDuffColorFilter(
                android.support.v4.content.ContextCompat.getColor(activity,
                        R.color.menuItemSelected),
                PorterDuff.Mode.SRC_ATOP));

        // Selecting the label lets its colour state list show the selected colour.
        label.setSelected(true);
    }

    /**
     * Convenience overload that launches without an extra.
     */
    private void openActivity(
            Class<?> tClass,
            boolean clearTop) {

        openActivity(tClass, clearTop, null, null);
    }

    private void openActivity(
            Class<?> tClass,
            boolean clearTop,
            String extraLabel,
            String extraValue) {

        // A press for the screen already shown does nothing, matching by exact class;
        // FestProgramActivity and InformationActivity are always relaunched, the latter also
        // serving the AGB and Impressum items with a different tab extra.
        if (!activity.getClass().equals(tClass) ||
                tClass.equals(FestProgramActivity.class) ||
                tClass.equals(InformationActivity.class)) {

            Intent intent = new Intent();
            intent.setClass(activity, tClass);

            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            if (extraLabel != null && extraValue != null) {
                intent.putExtra(extraLabel, extraValue);
            }

            // The current activity is finished after the launch, so it leaves the back stack; with
            // clearTop the target also closes activities above an existing instance of itself.
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Determines if the given menu item is selected.
     *
     * @param title The title of the menu item.
     * @return Returns true if the menu item is selected, otherwise false.
     */
    private boolean isSelected(String title) {
        // Every case overwrites this start value; Start is never highlighted, and the three
        // InformationActivity items are told apart by which tab is shown.
        boolean selected = true;

        switch (title) {
            case "Start":
                selected = false;
                break;
            case "Mein FEST":
                selected = activity instanceof FavouritesActivity;
                break;
            case "Vor-FEST":
                selected = activity instanceof VorFestActivity;
                break;
            case "FEST Programm":
                selected = activity instanceof FestProgramActivity;
                break;
            case "FEST-Gelände":
                selected = activity instanceof MapActivity;
                break;
            case "Infos":
                selected = activity instanceof InformationActivity &&
                        ((InformationActivity) activity).isInfosTabShown();
                break;
            case "News":
                selected = activity instanceof TwitterWebViewActivity;
                break;
            case "Notfall":
                selected = activity instanceof EmergencyActivity;
                break;
            case "BASMATI":
                selected = activity instanceof TrackingEventActivity;
                break;
            case "Partner":
                selected = activity instanceof PartnersActivity;
                break;
            case "AGB":
                selected = activity instanceof InformationActivity &&
                        ((InformationActivity) activity).isAgbTabShown();
                break;
            case "Impressum":
                selected = activity instanceof InformationActivity &&
                        ((InformationActivity) activity).isImpressumTabShown();
                break;
            default:
                selected = false;
                break;
        }

        return selected;
    }

    /**
     * Triggered when user selects a menu item.
     *
     * @param title The title of the selected item.
     */
    final void onItemSelected(final String title) {
        // Only Start and FEST-Gelände launch with clearTop; AGB and Impressum open
        // InformationActivity with a REQUEST_TAB extra naming their tab, while Infos passes none.
        // Unknown titles do nothing.
        switch (title) {
            case "Start":
                openActivity(MainActivity.class, true);
                break;
            case "Mein FEST":
                openActivity(FavouritesActivity.class, false);
                break;
            case "Vor-FEST":
                openActivity(VorFestActivity.class, false);
                break;
            case "FEST Programm":
                openActivity(FestProgramActivity.class, false);
                break;
            case "FEST-Gelände":
                openActivity(MapActivity.class, true);
                break;
            case "Infos":
                openActivity(InformationActivity.class, false);
                break;
            case "News":
                openActivity(TwitterWebViewActivity.class, false);
                break;
            case "Notfall":
                openActivity(EmergencyActivity.class, false);
                break;
            case "BASMATI":
                openActivity(TrackingEventActivity.class, false);
                break;
            case "Partner":
                openActivity(PartnersActivity.class, false);
                break;
            case "AGB":
                openActivity(InformationActivity.class, false, "REQUEST_TAB", "AGB");
                break;
            case "Impressum":
                openActivity(InformationActivity.class, false, "REQUEST_TAB", "Impressum");
                break;
            default:
                // Do nothing
                break;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are the title strings and ids are the positions, so both stay stable for the fixed
        // list.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        // A fresh row gets its holder under tagHolderId and one click listener for its lifetime;
        // tagItemNameId is a separate key, so both tags coexist on the same view.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.list_item_menu, null);

            // Set tag holder
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.tagHolderId, viewHolder);

            view.setOnClickListener(MenuItemClickListener.create(this));

        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tagHolderId);
            view = convertView;

            // A recycled row drops the highlight and inactive colours of its last item.
            view.setBackgroundResource(R.drawable.layout_button_side_menu_selector);
            viewHolder.icon.clearColorFilter();
            viewHolder.label.setSelected(false);
            viewHolder.label.setTextColor(
                    android.support.v4.content.ContextCompat.getColorStateList(activity,
                            R.color.side_menu_text));
        }

        // set item name
        view.setTag(R.id.tagItemNameId, titles[position]);

        // set title and icon
        viewHolder.label.setText(titles[position]);
        // The normal icon is set first so the inactive branch below can replace it; on a recycled
        // row this also replaces the previous item's icon.
        viewHolder.icon.setImageResource(icons[position]);

        // Hide the bottom divider of the last item
        if (position == getCount() - 1) {
            // Position 11, the last of the 12 items, hides its divider; other rows show it again,
            // since a recycled row may have been the last one.
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // highlight selected menu item
        if (isSelected(titles[position])) {
            // Highlighting takes precedence: a selected tracking row keeps its normal icon even
            // when tracking is disabled.
            highlightSelected((ViewGroup) view, viewHolder.icon, viewHolder.label);

        } else if (titles[position].equals("BASMATI") &&
                !tracker.isTrackingEnabled()) {

            // Replaces the icon set above and applies the inactive colour list; both are undone
            // when the row is rebound, through the reset branch and the icon line.
            viewHolder.icon.setImageResource(
                    R.drawable.icon_basmati_menu_inactive);

            viewHolder.label.setTextColor(createTextColors());
        }

        return view;
    }

    /**
     * ViewHolder including all views required by the adapter.
     */
    private class ViewHolder {
        AppCompatImageView icon;
        TextView label;
        View divider;

        /**
         * The lint suppression covers the cast of R.id.icon to AppCompatImageView; the layout must
         * declare a compatible view there, or the cast fails at runtime.
         */
        @SuppressLint("WrongViewCast")
        ViewHolder (View view) {
            icon = (AppCompatImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.menu_item);
            divider = view.findViewById(R.id.divider);
        }
    }
}
