/*
 * Displays one exhibitor's details: name, description, image, links, a favourite toggle, an
 * add-to-calendar button and a flippable header that lists each showtime. onCreate builds
 * everything from the exhibitor and from ContentManager's festival lookups, then hands the title
 * to setupViews. Swipes, taps near the header edges and the two arrow buttons all lead to
 * showPreviousSlot and showNextSlot. These share the flipper, artist.activeShowtime and the two
 * update methods, and isFavourite caches the Favourites state between toggles.
 */
package de.pelridex.dasfest;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.model.Announcement;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Showtime;
import de.pelridex.dasfest.model.Tag;
import de.pelridex.dasfest.util.CalendarHelper;
import de.pelridex.dasfest.util.Favourites;

/**
 * Shows one exhibitor from the "event_artist" extra. The flipper holds one header page per
 * showtime, in getShowtimes() order. Changing the page rewrites artist.activeShowtime, so the
 * favourite and calendar buttons follow the displayed slot.
 */
public class DetailViewActivity extends DrawerBaseAppCompatActivity implements GestureDetector.OnGestureListener {

	private Exhibitor artist;
	private Typeface halloFont;
	private LinearLayout headerInfoLayout;
	private LinearLayout favouriteLayout;
	private TextView favouriteText;
	private ViewFlipper slotFlipper;
	/**
	 * Cached copy of Favourites.isFavourite(artist). toggleFavourite reads it to choose between
	 * add and remove, and updateFavouriteButton refreshes it from Favourites.
	 */
	private boolean isFavourite;
	private LinearLayout calendarLayout;
	private Typeface boldFont;
	private Typeface regularFont;

	/**
	 * Flips the stored favourite state, then redraws both buttons. updateFavouriteButton rereads
	 * Favourites, so the flag ends up matching whatever the add or remove actually stored.
	 */
	private void toggleFavourite(Exhibitor exhibitor) {
		if (isFavourite) {
			Favourites.remove(exhibitor);
		} else {
			Favourites.add(exhibitor);
		}
		this.isFavourite = !isFavourite;

		updateFavouriteButton();
		updateCalendarButton();
	}

	private void updateCalendarButton() {
		// When activeShowtime is null, for example a single slot with no preselection, the calendar
		// button stays hidden.
		if (artist.activeShowtime != null && artist.activeShowtime.startTime != null) {
			// showtime available -> show "Add to calendar" button
			this.calendarLayout.setVisibility(View.VISIBLE);
		} else {
			// no showtime available -> hide "Add to calendar" button
			this.calendarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the text and colours from scratch on each call, so it can follow any slot change.
	 * The day suffix appears only with two or more showtimes and an active one; for example, a
	 * slot whose day announcement is found gets that announcement's text appended in brackets.
	 * Without a matching announcement the plain label stays.
	 */
	private void updateFavouriteButton() {

		isFavourite = Favourites.isFavourite(artist);

		// favourite button text
		Program program = ContentManager.getInstance().getFestival();
		if (isFavourite) {
			String favouriteStr = getResources().getString(R.string.detailview_remove_from_fav);
			if (artist.getShowtimes().size() > 1 && artist.activeShowtime != null) {
				Announcement announcement = program.findAnnouncement(artist.activeShowtime.dayId);
				if (announcement != null) {
					favouriteStr += " (" + announcement.text + ")";
				}
			}
			favouriteText.setText(favouriteStr);
			favouriteText.setTextColor(getResources().getColor(R.color.white));
			favouriteLayout.setBackgroundColor(getResources().getColor(R.color.favourite));
		} else {
			String favouriteStr = getResources().getString(R.string.detailview_add_as_fav);
			if (artist.getShowtimes().size() > 1 && artist.activeShowtime != null) {
				Announcement announcement = program.findAnnouncement(artist.activeShowtime.dayId);
				if (announcement != null) {
					favouriteStr += " (" + announcement.text + ")";
				}
			}
			favouriteText.setText(favouriteStr);
			favouriteText.setTextColor(getResources().getColor(R.color.background));
			favouriteLayout.setBackgroundColor(getResources().getColor(R.color.nonfavourite));
		}


	}

	/**
	 * ViewFlipper wraps around, so from the first page this goes to the last. The displayed child
	 * index maps onto getShowtimes() because onCreate added one page per showtime in that same
	 * order.
	 */
	private void showPreviousSlot() {
		slotFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slidein_left));
		slotFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slideout_right));
		slotFlipper.showPrevious();
		artist.activeShowtime = artist.getShowtimes().get(slotFlipper.getDisplayedChild());
		updateFavouriteButton();
		updateCalendarButton();
	}

	/**
	 * Mirror of showPreviousSlot; from the last page it wraps to the first.
	 */
	private void showNextSlot() {
		slotFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slidein_right));
		slotFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slideout_left));
		slotFlipper.showNext();
		artist.activeShowtime = artist.getShowtimes().get(slotFlipper.getDisplayedChild());
		updateFavouriteButton();
		updateCalendarButton();
	}

	/**
	 * Finishes directly instead of calling super, so DrawerBaseAppCompatActivity's drawer check
	 * does not run and an open drawer is not closed first.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_view);

		// The fonts are loaded from assets on each creation and shared by the views set up below.
		boldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold-webfont.ttf");
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular-webfont.ttf");
		halloFont = Typeface.createFromAsset(getAssets(), "fonts/hallo_sans-webfont.ttf");

		TextView artistName = (TextView) findViewById(R.id.detailview_artistname);
		final LinearLayout header = (LinearLayout) findViewById(R.id.detailview_header);
		TextView description = (TextView) findViewById(R.id.detailview_description);
		TextView links = (TextView) findViewById(R.id.detailview_links);
		ImageView artistImage = (ImageView) findViewById(R.id.detailview_artistimage);
		Button scrollLeft = (Button) findViewById(R.id.detailview_horizontalScrollView_scrollLeftButton);
		Button scrollRight = (Button) findViewById(R.id.detailview_horizontalScrollView_scrollRightButton);
		headerInfoLayout = (LinearLayout) findViewById(R.id.detailview_header_infocontainer);
		favouriteLayout = (LinearLayout) findViewById(R.id.detailview_addAsFavouriteLayout);
		calendarLayout = (LinearLayout) findViewById(R.id.detailview_addToCalendarLayout);
		favouriteText = (TextView) findViewById(R.id.detailview_addAsFavouriteTextView);
		slotFlipper = (ViewFlipper) findViewById(R.id.detailview_viewFlipper);

		final Bundle extras = getIntent().getExtras();
		// The exhibitor comes only from the intent. Without the extra, artist is null and the next
		// line throws.
		artist = (Exhibitor) extras.get("event_artist");

		artistName.setText(artist.name);
		artistName.setTypeface(boldFont);
		description.setText(artist.getDescription().replaceAll("\t", ""));
		description.setTypeface(halloFont);

		// gestures on the header switch between slots
		final GestureDetector gestureDetector = new GestureDetector(this, this);
		header.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passing every touch to the detector lets it call the onDown, onFling and
				// onSingleTapUp methods below.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// build view flipper scroll head
		slotFlipper.removeAllViews();
		LayoutInflater li = getLayoutInflater();
		for (Showtime slot : artist.getShowtimes()) {
			// Inflated without a parent, so the page gets its layout parameters when the flipper
			// adds it.
			LinearLayout newView = (LinearLayout) li.inflate(getResources().getLayout(R.layout.detailview_scrollhead), null);
			TextView stage = (TextView) newView.findViewById(R.id.detailviewScrollHead_stage);
			TextView day = (TextView) newView.findViewById(R.id.detailviewScrollHead_day);
			TextView time = (TextView) newView.findViewById(R.id.detailviewScrollHead_time);
			stage.setTextColor(getResources().getColor(R.color.textFont));
			day.setTextColor(getResources().getColor(R.color.textFont));
			time.setTextColor(getResources().getColor(R.color.textFont));
			stage.setTypeface(regularFont);
			day.setTypeface(regularFont);
			time.setTypeface(regularFont);

			Program program = ContentManager.getInstance().getFestival();
			Tag tag = program.findTag(slot.stageId);
			Announcement announcement = program.findAnnouncement(slot.dayId);
			// Cleared first so that a stage or day with no matching tag or announcement shows
			// blank.
			stage.setText("");
			day.setText("");
			if (tag != null) {
				stage.setText(tag.value);
			}
			if (announcement != null) {
				day.setText(announcement.text);
			}
			// Only slots on the day with this id use formatRange(true); all others use
			// formatRange(false).
			if (slot.dayId.equalsIgnoreCase("c31d1ede-2853-4638-933c-688bd850c8dd")) {
				time.setText(slot.formatRange(true));
			} else {
				time.setText(slot.formatRange(false));
			}
			slotFlipper.addView(newView);
		}

		// With a single showtime the arrow buttons are hidden and never get click listeners.
		if (slotFlipper.getChildCount() < 2) {
			// only one slot - hide all switches
			scrollLeft.setVisibility(View.GONE);
			scrollRight.setVisibility(View.GONE);
		} else {
			// multiple slots - find first one to display
			if (artist.activeShowtime != null) {
				// Finds the position of the active showtime by key, ignoring case. If no key
				// matches, i ends at the list size and the flipper wraps that index to the first
				// page. With no active showtime the flipper stays on its first page while
				// activeShowtime remains null.
				int i = 0;
				for (Showtime showtime : artist.getShowtimes()) {
					if (showtime.key.equalsIgnoreCase(artist.activeShowtime.key)) {
						// found it
						break;
					}
					i++;
				}
				slotFlipper.setDisplayedChild(i);
			}

			// previous button
			scrollLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPreviousSlot();
				}
			});

			// next button
			scrollRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNextSlot();
				}
			});
		}

		// image
		if (artist.getBitmap() != null) {
			artistImage.setImageBitmap(artist.getBitmap());
		}

		// link
		String linkText = "";
		for (String link : artist.getLinks()) {
			if (link != null && !link.isEmpty()) {
				// Each non-empty link is followed by a blank line. For example, "a", "", "b"
				// gives "a\n\nb\n\n".
				linkText += link + "\n\n";
			}
		}
		if (linkText.length() > 0) {
            // remove some Strings from link
            linkText = linkText.replace("http://http://", "http://");
            linkText = linkText.replace("http://https://", "http://");
			if (linkText.endsWith("/"))
				linkText = linkText.substring(0, linkText.length() - 1);
			links.setText(linkText);
			links.setTypeface(halloFont);
			Linkify.addLinks(links, Linkify.WEB_URLS);
		} else {
			links.setVisibility(View.GONE);
			links.setTypeface(halloFont);
		}

		// favourite button
		isFavourite = Favourites.isFavourite(artist);
		favouriteText.setTypeface(boldFont);
		if (isFavourite) {
			// remove as favourite
			favouriteText.setText(getResources().getString(R.string.detailview_remove_from_fav));
			favouriteText.setTextColor(getResources().getColor(R.color.white));
			favouriteLayout.setBackgroundColor(getResources().getColor(R.color.favourite));
		}


		// add to calendar
		calendarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CalendarHelper receives the whole exhibitor; a false result only shows a toast.
				if (!CalendarHelper.addEventToCalendar(DetailViewActivity.this, artist)) {
					Toast.makeText(DetailViewActivity.this, getResources().getString(R.string.detailview_add_to_calendar_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});

		favouriteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavourite(artist);
			}
		});


		// Runs after the flipper is positioned, so the labels and the calendar visibility reflect
		// the preselected showtime.
		updateFavouriteButton();
		updateCalendarButton();

		// setupViews looks up the drawer and title views, so it needs the layout set above.
		setupViews(artist.name);
	}

	/**
	 * Returning true claims the down event, which the detector needs in order to report the fling
	 * or tap that follows.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	/**
	 * Only horizontal speed counts, with a threshold of 250 pixels per second. For example,
	 * velocityX = -400 is a leftward fling and shows the next slot, +400 shows the previous one,
	 * and 100 changes nothing. The event is reported as handled either way.
	 */
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX, float velocityY) {
		if (artist.getShowtimes().size() > 1) {
			int sensitivity = 250;
			if (Math.abs(velocityX) > sensitivity) {
				// slide -> change slot
				if (velocityX < 0) {
					showNextSlot();
				} else {
					showPreviousSlot();
				}
				return true;
			}
		}
		return true;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	/**
	 * A tap counts only within 30 dp of the left or right edge of headerInfoLayout. For example,
	 * at a density of 2, 30 dp is 60 px; with the layout's left edge at 0, a tap at x = 50 gives
	 * diff 50 and shows the previous slot. The left edge is tested first, so it wins when both
	 * edges are in range.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean handled = false;
		// Tap to change slot
		if (artist.getShowtimes().size() >= 2) {
			float headerX = headerInfoLayout.getLeft();
			float headerX2 = headerInfoLayout.getRight();
			float distanceInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			float diff = Math.abs(headerX - event.getX());
			float diff2 = Math.abs(headerX2 - event.getX());
			if (diff <= distanceInPixel) {
				showPreviousSlot();
				handled = true;
			} else if (diff2 <= distanceInPixel) {
				showNextSlot();
				handled = true;
			}
		}
		return handled;
	}
}
