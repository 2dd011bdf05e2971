/*
 * Shows a list of festival artists in one of three modes, chosen by the factory methods through
 * argument keys: the whole lineup sorted by name, the favorites of one day, or the artists of one
 * stage on one day. onAttach takes the festival Program from ContentManager, and onCreate copies
 * the arguments into fields. onCreateView then uses both to pick the list and hand it to an
 * EventAdapter. When the chosen list is empty, a message can replace the list view.
 */
package de.pelridex.dasfest.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.menu.EventAdapter;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.util.Favourites;
import de.pelridex.dasfest.util.TypefaceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Artist list fragment, used for full lineup, lineup of a stage on a day, and favorites
 */
public class EventListFragment extends Fragment {

    /**
     * Festival data fetched in onAttach; when it is null, onCreateView shows an empty list.
     */
    private Program event;
    private String dayId;
    private String stageId;
    /**
     * Mode flags read from the arguments; lineup wins over favorites, and with neither set the
     * stage and day filter is used.
     */
    private boolean lineup;
    private boolean favorites;
    private String emptyMessage;

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment, so every
     * setting has to travel in the argument bundle.
     */
    public EventListFragment() {
    }

    /**
     * Artist lineup for entire festival (all days, all stages), sorted by name
     */
    public static Fragment newLineupInstance() {
        EventListFragment f = new EventListFragment();

        Bundle args = new Bundle();
        args.putBoolean("lineup", true);
        f.setArguments(args);
        return f;
    }

    /**
     * Favorite artists for a specific day, with a message when there are none
     */
    public static Fragment newFavoritesInstance(String dayId) {
        EventListFragment f = new EventListFragment();

        Bundle args = new Bundle();
        // The key is "favorite" (singular), which is the key onCreate reads back.
        args.putBoolean("favorite", true);
        args.putString("day_id", dayId);
        args.putString("empty_msg", "Du hast noch keine Favoriten für diesen Tag hinzugefügt.");
        f.setArguments(args);
        return f;
    }

    /**
     * Artist lineup for specific day and stage
     */
    public static Fragment newStageInstance(String dayId, String stageId) {
        EventListFragment f = new EventListFragment();

        Bundle args = new Bundle();
        args.putString("day_id", dayId);
        args.putString("stage_id", stageId);
        f.setArguments(args);
        return f;
    }

    /**
     * Optionally display a message on the empty list screen.
     */
    private void showEmptyMessage(View view, ListView listView) {
        // Hides the list so the message text takes its place in the same layout.
        listView.setVisibility(View.GONE);

        TextView empty = (TextView) view.findViewById(R.id.empty_text);
        empty.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/hallo_sans-webfont.ttf"));
        empty.setVisibility(View.VISIBLE);
        empty.setText(emptyMessage);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.event = ContentManager.getInstance().getFestival();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built without a factory has no arguments, so the ids stay null and both flags
        // stay false, which selects the stage filter with null ids.
        if (getArguments() != null) {
            dayId = getArguments().getString("day_id");
            stageId = getArguments().getString("stage_id");
            lineup = getArguments().getBoolean("lineup");
            favorites = getArguments().getBoolean("favorite");
            emptyMessage = getArguments().getString("empty_msg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ListView lv = (ListView) view.findViewById(R.id.list);

        List<Exhibitor> exhibitors = new ArrayList<>();

        if (event != null) {
            if (lineup) {
                exhibitors = event.getExhibitors();
                // Case-insensitive name order: "abba" sorts before "Beatles" because both names
                // are lowered before comparing.
                Collections.sort(exhibitors, new ArtistNameComparator());
            } else if (favorites) {
                exhibitors = Favourites.search(dayId, null);
            } else {
                exhibitors = event.filterExhibitors(stageId, dayId);
            }
        }

        lv.setAdapter(new EventAdapter(getActivity(), R.layout.listitemimage, true, exhibitors));
        lv.setDivider(null);
        lv.setDividerHeight(0);

        // Lineup and stage instances set no message, so emptyMessage is null, which also passes
        // this check; only an explicit empty string keeps the list view shown.
        if (exhibitors.size() == 0 && !"".equals(emptyMessage)) {
            showEmptyMessage(view, lv);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Raw Comparator, so compare casts each element to Exhibitor before comparing names.
     */
    private class ArtistNameComparator implements Comparator {
        public int compareNames(Exhibitor obj1, Exhibitor obj2) {
            return obj1.name.toLowerCase(Locale.getDefault()).compareTo(obj2.name.toLowerCase());
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareNames((Exhibitor) obj1, (Exhibitor) obj2);
        }
    }
}
