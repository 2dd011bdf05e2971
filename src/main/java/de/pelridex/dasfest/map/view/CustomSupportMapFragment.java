/*
 * Hosts the festival map and sets it up once location permission is granted. Setup adds a terrain
 * base and an asset tile overlay, and attaches the camera clamp and the info window adapter. The
 * camera starts at the last known location or the default centre. Callers then draw one coloured
 * route polyline per day through updatePolyline. Permission requests go through PermissionManager,
 * and a granted result calls setUpMap back through LocationPermissionListener.
 */
package de.pelridex.dasfest.map.view;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import de.pelridex.dasfest.MapActivity;
import de.pelridex.dasfest.map.AssetTileProvider;
import de.pelridex.dasfest.map.adapter.MarkerInfoWindowAdapter;
import de.pelridex.dasfest.tracking.AnalyticsStarter;
import de.pelridex.dasfest.tracking.FestivalUtils;
import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.util.DimensionUtils;
import de.pelridex.dasfest.util.PermissionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomSupportMapFragment extends SupportMapFragment {

	/**
	 * Southwest and northeast corners of the area that CameraChangeListener keeps the camera
	 * target inside.
	 */
	static final LatLngBounds BOUNDS = new LatLngBounds(new LatLng(48.98727,
			8.3614), new LatLng(49.00305, 8.3835));

	/**
	 * Start position when no last location is known, and the place an out-of-bounds camera is sent
	 * back to.
	 */
	static final LatLng DEFAULT_CENTER = new LatLng(49.0003, 8.37188);

	private boolean mapInitialized = false;
	private Bundle savedState;

	/**
	 * Holds at most one drawn polyline per day key, so a new route for a day replaces the old one.
	 */
	private Map<Integer, Polyline> polylines = new HashMap<>();

	/**
	 * Starts with the test mode state. Only a change of value through setTrackingEnabled clears
	 * the polylines.
	 */
	private boolean trackingEnabled = TestMode.isTestEnabled();

	/**
	 * -1 means not computed yet. It is static, so 2 dp is converted to pixels once and then shared
	 * by every instance.
	 */
	private static float lineWidth = -1;

	/**
	 * Assigned in onActivityCreated and left package-visible so CameraChangeListener can animate
	 * it.
	 */
	GoogleMap map;

	private Polyline createPolyline(List<LatLng> coordinates, Integer day) {
		if (lineWidth == -1) {
			lineWidth = DimensionUtils.dipToPixels(getResources(), 2f);
		}

		// The array has the list's size, so toArray fills it directly instead of allocating
		// another.
		LatLng[] emptyArray = new LatLng[coordinates.size()];
		int color = FestivalUtils.getDayColor(getContext(), day);
		return map.addPolyline(new PolylineOptions()
				.add(coordinates.toArray(emptyArray)).width(lineWidth).color(color).zIndex(16));
	}

	/**
	 * Only removes the line from the map. Callers update the polylines entry themselves.
	 */
	private void removePolyline(Integer day) {
		Polyline polyline = polylines.get(day);
		if (polyline != null) {
			polyline.remove();
		}
	}

	/**
	 * Returns null when AnalyticsStarter has no location yet.
	 */
	private LatLng getLastKnownLatLng() {
		Location lastLocation = AnalyticsStarter.getInstance().getLastLocation();
		return lastLocation != null ? new LatLng(
				lastLocation.getLatitude(), lastLocation.getLongitude()) : null;
	}

	/**
	 * Sets up the map directly only when fine location is already granted and setup has not run.
	 * Otherwise it requests the permission with request code 100, and the listener finishes setup
	 * on a grant.
	 */
	public void checkLocationPermission() {
		if (PermissionManager.getInstance().isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
				&& !mapInitialized) {
			setUpMap();
		} else {
			PermissionManager.getInstance().requestPermission(getActivity(),
					Manifest.permission.ACCESS_FINE_LOCATION,
					100,
					LocationPermissionListener.create(this));
		}
	}

	public void updatePolyline(List<LatLng> coordinates, Integer day,
			boolean visible) {
		removePolyline(day);
		// A hidden day loses both its drawn line and its map entry. A visible day gets a freshly
		// built line.
		if (visible) {
			Polyline polyline = createPolyline(coordinates, day);
			polylines.put(day, polyline);
		} else {
			polylines.remove(day);
		}
	}

	public void setTrackingEnabled(boolean trackingEnabled) {
		if (trackingEnabled != this.trackingEnabled) {
			// Only the day polylines are removed, so the tile overlay stays; this only runs when
			// the value actually changes.
			for (Integer day : polylines.keySet()) {
				removePolyline(day);
			}
			polylines.clear();
		}
		this.trackingEnabled = trackingEnabled;
	}

	/**
	 * A NullPointerException, for example from a null map, is printed and leaves mapInitialized
	 * false. A later checkLocationPermission can then try again.
	 */
	public void setUpMap() {
		try {
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

			// add the tile overlay
			map.addTileOverlay(new TileOverlayOptions()
					.tileProvider(new AssetTileProvider(getActivity())));

			// keeps the camera within the allowed bounds and zoom range
			map.setOnCameraChangeListener(CameraChangeListener.create(this));

			// move to the last known location, or to the default center
			LatLng lastLatLng = getLastKnownLatLng();
			if (lastLatLng != null) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng,
						16.0f));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_CENTER,
						16.0f));
			}

			map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(
					getLayoutInflater(savedState)));

			// Needs fine location permission, which is why the permission check or grant comes
			// first. The built-in button is hidden while the location dot stays.
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			mapInitialized = true;
		} catch (NullPointerException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept for getLayoutInflater when setUpMap runs later from the permission callback.
		savedState = savedInstanceState;
		map = getMap();
		// Only a MapActivity host starts the permission check and map setup.
		if (getActivity() instanceof MapActivity) {
			checkLocationPermission();
		}
	}

}
