/*
 * Shows recorded locations on a map, with a drawer listing the days that can be picked.
 * onViewCreated fills the day list from a range that depends on test mode, and refreshDays
 * rebuilds it when test mode changes. The days list handed to DayListAdapter is cleared and
 * refilled in place rather than replaced. Picking a day, or a local broadcast saying locations
 * were updated, starts a TaskRunner task. That task reads points from TrackingRepository and
 * passes them to the map fragment as a polyline. The receiver and test-mode listener are added in
 * onResume and removed in onPause.
 */
package de.pelridex.dasfest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.map.view.CustomSupportMapFragment;
import de.pelridex.dasfest.tracking.DayListAdapter;
import de.pelridex.dasfest.tracking.TrackingRepository;
import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.tracking.testmode.TestModeListener;
import de.pelridex.dasfest.tracking.testmode.TestModeManager;
import de.pelridex.dasfest.util.AppConstants;
import de.pelridex.dasfest.util.TaskRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackingHistoryFragment extends Fragment implements TestModeListener,
		DayListAdapter.OnDaySelectedListener {

	private static final String TAG = TrackingHistoryFragment.class.getSimpleName();

	private CustomSupportMapFragment mapFragment;

	private TrackingRepository trackingStore;

	private RecyclerView daysList;

	private DayListAdapter adapter;

	private TextView infoView;

	/**
	 * Never reassigned, so the reference given to the adapter in onViewCreated stays the list that
	 * refreshDays updates.
	 */
	private List<Integer> days = new ArrayList<Integer>();

	/**
	 * When true, firstDay and lastDay use the test-mode range instead of the fixed start and end
	 * dates.
	 */
	private boolean fullRange = TestMode.isTestEnabled();

	/**
	 * Reloads today's points only for the tracking-locations-updated action; null or other actions
	 * are ignored.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				Log.d(TAG, "onReceive(" + action + ")");
				if (action.equals("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED")) {
					reloadToday();
				}
			}
		}
	};

	private DrawerLayout drawerLayout;

	public static TrackingHistoryFragment newInstance() {
		return new TrackingHistoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackingStore = new TrackingRepository(getContext());
		// Created once per fragment, so each rebuilt view puts the same map instance back into its
		// container.
		mapFragment = new CustomSupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tracking_history, container, false);
		drawerLayout = (DrawerLayout) view.findViewById(R.id.right_drawer);
		daysList = (RecyclerView) view.findViewById(R.id.rvDays);
		infoView = (TextView) view.findViewById(R.id.tvInfo);
		view.findViewById(R.id.imgOpenDrawer).setOnClickListener(
				TrackingDrawerClickHandler.create(this));
		// Uses replace, so when the view is rebuilt the container's existing fragment is swapped
		// out rather than a second map being added.
		getFragmentManager().beginTransaction()
				.replace(R.id.mapContainer, mapFragment)
				.commit();
		return view;
	}

	@Override
	public void onPause() {
		// The receiver is registered in onResume only while days has entries; days may have
		// emptied since, and unregistering one that is not registered does nothing.
		unregisterReceiver();
		TestModeManager.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no days listed, update broadcasts are not listened for during this resume.
		if (!days.isEmpty()) {
			registerReceiver();
		}
		TestModeManager.getInstance().addListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, so daysList and infoView are already bound; refreshDays below
		// depends on adapter and infoView.
		daysList.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new DayListAdapter(getContext(), days);

		adapter.setListener(this);

		daysList.setAdapter(adapter);

		// The test-mode listener is only attached between onResume and onPause, so the current
		// state is read again here.
		fullRange = TestMode.isTestEnabled();
		refreshDays();
	}

	@Override
	public void onDaySelected(int position) {
		// Adapter positions index days directly, so this passes the day-of-year shown in that row.
		loadDay(days.get(position));
	}

	@Override
	public void onTestModeChanged(boolean enabled) {
		fullRange = enabled;
		refreshDays();
	}

	/**
	 * Tracking display on the map is enabled only in full-range mode.
	 */
	public void refreshMap() {
		mapFragment.checkLocationPermission();
		mapFragment.setTrackingEnabled(fullRange);
	}

	private void loadDay(final int dayOfYear) {
		// Before onViewCreated has created the adapter, nothing is loaded.
		if (adapter != null) {
			TaskRunner.getInstance().execute(new TaskRunner.Worker() {

				// Set just before each onResult so showPoints labels the polyline with the day its
				// points belong to.
				private int currentDay;

				@Override
				public void cancel() {
				}

				@Override
				public Object run(TaskRunner.ResultCallback cb, Object... objects) {
					// Each day's points go out through the progress callback; the final result is
					// null and onPointsSkipped does nothing with it.
					return loadPoints(cb, (Integer[]) objects);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object o) {
					onPointsSkipped((List<LatLng>) o);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onProgress(Object o) {
					showPoints((List<LatLng>) o);
				}

				public void onPointsSkipped(List<LatLng> points) {
				}

				public void showPoints(List<LatLng> points) {
					mapFragment.updatePolyline(points,
							currentDay,
							points.size() > 0);
				}

				public List<LatLng> loadPoints(TaskRunner.ResultCallback<List<LatLng>> resultCallback,
											   Integer... integers) {

					List<LatLng> loadedPoints;

					// For example, loadDay(200) passes {200}: if day 200 is unchecked, an empty
					// list is sent for day 200.
					for (Integer day : integers) {
						// days not selected in the list are shown without points
						loadedPoints = adapter.isChecked(day)
								? loadPointsForDay(day) : new ArrayList<LatLng>();

						currentDay = day;
						resultCallback.onResult(loadedPoints);
					}
					return null;
				}

			}, "TrackingPointReadTask", new Integer[]{dayOfYear});
		}
	}

	private List<LatLng> loadPointsForDay(int day) {
		Calendar cal = Calendar.getInstance();
		// Only the day-of-year changes, so the date stays in the current year and keeps the
		// current time fields.
		cal.set(Calendar.DAY_OF_YEAR, day);
		return trackingStore.getLatLngsOn(cal);
	}

	public void reloadToday() {
		// Uses the real calendar day, not TestMode.currentDayOfYear.
		loadDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Example: first 190, last 192, today 191 gives [190, 191]; if first is after today the list
	 * is empty. In full-range mode last equals today, so every day from first to today is listed.
	 */
	private List<Integer> computeDays() {
		List<Integer> result;
		int today = TestMode.currentDayOfYear();
		int first = firstDay();
		int last = lastDay();
		if (first <= today) {
			result = new ArrayList<Integer>();
			// only days up to today are listed
			for (int i = 0; i <= last - first; i++) {
				int d = first + i;
				if (d <= today) {
					result.add(d);
				}
			}
		} else {
			result = new ArrayList<Integer>();
		}
		return result;
	}

	private int firstDay() {
		if (fullRange) {
			return TestMode.getFirstDay();
		} else {
			return AppConstants.startDate.get(Calendar.DAY_OF_YEAR);
		}
	}

	private int lastDay() {
		if (fullRange) {
			return TestMode.currentDayOfYear();
		} else {
			return AppConstants.endDate.get(Calendar.DAY_OF_YEAR);
		}
	}

	private void refreshDays() {
		// While the fragment has no view, days keeps its previous contents.
		if (getView() != null) {
			days.clear();
			days.addAll(computeDays());
			// Checked states are reset to the new days before sections are recomputed and the list
			// redrawn. The info text shows only when no day is listed.
			adapter.resetCheckedStates(days);
			adapter.recomputeSections();
			adapter.notifyDataSetChanged();
			infoView.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The drawer sits on the end edge; TrackingDrawerClickHandler calls this and the two methods
	 * below.
	 */
	protected boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(Gravity.END);
	}

	final void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.END);
	}

	final void openDrawer() {
		drawerLayout.openDrawer(Gravity.END);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED");
		// Skipped while the fragment is not attached to a context.
		if (getContext() != null) {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, filter);
		}
	}

	private void unregisterReceiver() {
		if (getContext() != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
		}
	}

}
