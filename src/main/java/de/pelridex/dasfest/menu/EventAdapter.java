/*
 * Array adapter that renders exhibitor rows with three text lines and an image, and opens a detail
 * screen on tap. getView binds a row through bindView, which looks up stage tags and announcements
 * in the festival from ContentManager, then attaches a click listener that passes the row's
 * exhibitor in an intent. Rows alternate two background colours by list index, and fonts load once
 * in the constructor and are reused for every row.
 */
package de.pelridex.dasfest.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelridex.dasfest.DetailViewActivity;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Tag;

import java.util.List;

public class EventAdapter extends ArrayAdapter<Exhibitor> {

    /**
     * context and activity hold the same Activity passed to the constructor; activity is used to
     * start the detail screen and set its transition.
     */
    private final Context context;
    private final List<Exhibitor> events;
    private final boolean showArtist;
    private final Typeface boldFont;
    private final Typeface regularFont;
    private Activity activity;

    public EventAdapter(Activity context, int resourceId, boolean showArtist,
                        List<Exhibitor> events) {

        super(context, resourceId, events);

        this.events = events;
        this.context = context;
        this.activity = context;

        this.showArtist = showArtist;

        // Both typefaces are created from assets once per adapter and then reused by every bound
        // row.
        this.boldFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Bold-webfont.ttf");

        this.regularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Regular-webfont.ttf");
    }

    /**
     * Reuses converterView when one is given, otherwise inflates a new row, then sets its
     * background, fonts, texts and image from the given exhibitor.
     */
    private View bindView(View converterView, Exhibitor event) {
        Announcement info = null;
        Program festival = ContentManager.getInstance().getFestival();

        View rowView = converterView;
        if (converterView == null) {
            // get layout from resource
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.listitemimage, null);
        }

        // indexOf searches the list by equals and returns the first match, so the colour follows
        // that index; for example the fourth entry, index 3, gets the odd colour.
        if (this.events.indexOf(event) % 2 == 0) {
            rowView.setBackgroundColor(this.context.getResources().getColor(R.color.listitem_even));
        } else {
            rowView.setBackgroundColor(this.context.getResources().getColor(R.color.listitem_odd));
        }

        // fill fields
        final TextView lineOne = (TextView) rowView.findViewById(R.id.listitemimage_line1);
        final TextView lineTwo = (TextView) rowView.findViewById(R.id.listitemimage_line2);
        final TextView lineThree = (TextView) rowView.findViewById(R.id.listitemimage_line3);
        final ImageView image = (ImageView) rowView.findViewById(R.id.listitemimage_image);

        lineOne.setTypeface(this.boldFont);
        lineTwo.setTypeface(this.regularFont);
        lineThree.setTypeface(this.regularFont);

        boolean noSingleShowtime;
        lineOne.setText(event.name);

        // Stage and day come from the active showtime when showArtist is set and one exists,
        // otherwise from the sole showtime; any other count, zero included, takes the
        // multiple-date branch and leaves line three empty.
        if (showArtist && event.activeShowtime != null) {
            // Show the name of the first tag
            Tag stageTag = festival.findTag(event.activeShowtime.stageId);
            if (stageTag != null) {
                lineTwo.setText(stageTag.value);
            }

            // Show the first announcement with the desired location
            info = festival.findAnnouncement(event.activeShowtime.dayId);
            noSingleShowtime = false;

        } else if (event.getShowtimes().size() == 1) {
            // Show the name of the first tag
            Tag stageTag = festival.findTag(event.getShowtimes().get(0).stageId);

            if (stageTag != null) {
                lineTwo.setText(stageTag.value);
            }

            // Show the first announcement with the desired location
            info = festival.findAnnouncement(event.getShowtimes().get(0).dayId);
            noSingleShowtime = false;

        } else {
            lineTwo.setText(getContext().getResources().getString(R.string.list_multipleDate));
            noSingleShowtime = true;
        }

        // Add text indicating that there are multiple events
        if (event.getShowtimes().size() > 1) {
            // With more than one showtime this fixed text replaces whatever line two got above,
            // including a stage name from the active-showtime branch.
            lineTwo.setText("mehrere Auftritte");
        }

        if (noSingleShowtime) {
            lineThree.setText("");
        } else {
            // Show the last part of the custom text
            if (info != null) {
                // Line three joins the announcement text and a non-empty schedule text with a
                // comma, so text A and schedule B give A, B; a null or empty schedule leaves the
                // text alone.
                String txt = info.text;
                // For this single day ID the schedule text is requested with true. Every other
                // day gets false.
                if (event.activeShowtime != null && event.activeShowtime.dayId.equalsIgnoreCase("c31d1ede-2853-4638-933c-688bd850c8dd")) {
                    if (event.getScheduleText(true) != null && event.getScheduleText(true).length() > 0) {
                        txt = txt + ", " + event.getScheduleText(true);
                    }
                } else {
                    if (event.getScheduleText(false) != null && event.getScheduleText(false).length() > 0) {
                        txt = txt + ", " + event.getScheduleText(false);
                    }
                }

                lineThree.setText(txt);
            } else {
                // Without an announcement only the schedule text is shown, always requested with
                // false.
                lineThree.setText(event.getScheduleText(false));
            }
        }

        // set image
        if (event.getBitmap() == null) {
            // Exhibitors without a bitmap fall back to the launcher icon.
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_launcher));
        } else {
            image.setImageBitmap(event.getBitmap());
        }

        return rowView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Exhibitor event = events.get(position);

        View rowView = bindView(view, event);

        // A new listener is set at every bind and replaces the one a recycled row had, so a tap
        // opens the exhibitor now bound; putExtra takes the exhibitor as an extra, which requires
        // it to be Serializable or Parcelable.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, DetailViewActivity.class);

                intent.putExtra("event_artist", event);
                activity.startActivity(intent);
                // The transition override follows startActivity so it applies to this launch.
                activity.overridePendingTransition(R.anim.slidein_right, R.anim.no_animation);
            }
        });

        return rowView;
    }
}
