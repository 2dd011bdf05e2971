/*
 * Shows the artists of one fixed day and stage. It looks both up by display name in the festival
 * Program and then filters exhibitors by their ids. In ScheduleXmlHandler a stage's id goes into
 * Tag.name and its name into Tag.value, and a day's id goes into Announcement.title and its name
 * into Announcement.text. If the festival, the day or the stage is not found, the list stays empty
 * and no message is shown.
 */
package de.pelridex.dasfest.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.menu.EventAdapter;
import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the artists of the "Vor-Fest" day on the "Cafébühne" stage
 */
public class VorFestFragment extends Fragment {

    private Program event;

    /**
     * Search stage named "Cafébühne" for ID
     */
    private String findCafeStageId(Program event) {
        // Matches case-insensitively, so "Cafébühne" and "CAFÉBÜHNE" both hit; the first match
        // wins, and null means no such stage.
        for (Tag t : event.getTags()) {
            if ("cafébühne".equals(t.value.toLowerCase())) {
                return t.name;
            }
        }
        return null;
    }

    /**
     * Search day named "Vor-Fest" for ID
     */
    private String findVorFestDayId(Program event) {
        // Same rule as the stage search: first announcement whose lowered text is "vor-fest",
        // returning its id.
        for (Announcement a : event.getAnnouncements()) {
            if ("vor-fest".equals(a.text.toLowerCase())) {
                return a.title;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        event = ContentManager.getInstance().getFestival();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ListView lv = (ListView) view.findViewById(R.id.list);

        List<Exhibitor> exhibitors = new ArrayList<>();
        // Lookups only run when festival data exists; a null id from either lookup leaves the list
        // empty.
        String vorFestDayId = event != null ? findVorFestDayId(event) : null;
        String cafeBuehneStageId = event != null ? findCafeStageId(event) : null;

        if (event != null && vorFestDayId != null && cafeBuehneStageId != null) {
            exhibitors = event.filterExhibitors(cafeBuehneStageId, vorFestDayId);
        }

        lv.setAdapter(new EventAdapter(getActivity(), R.layout.listitemimage, true, exhibitors));
        lv.setDivider(null);
        lv.setDividerHeight(0);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
