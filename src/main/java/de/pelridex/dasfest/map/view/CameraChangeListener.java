/*
 * Stops the camera from leaving the festival area while test mode is off, and keeps zoom between
 * 15 and 19. It reads the bounds, centre and map from the fragment that owns it.
 */
package de.pelridex.dasfest.map.view;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import de.pelridex.dasfest.tracking.testmode.TestMode;

final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

	private final CustomSupportMapFragment fragment;

	private CameraChangeListener(CustomSupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public static GoogleMap.OnCameraChangeListener create(CustomSupportMapFragment fragment) {
		return new CameraChangeListener(fragment);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// keep the camera within the bounds unless test mode is on
		if (!TestMode.isTestEnabled()) {
			// A target outside the bounds is animated back to the default centre, not to the
			// nearest edge.
			if (!CustomSupportMapFragment.BOUNDS.contains(cameraPosition.target)) {
				fragment.map.animateCamera(CameraUpdateFactory
						.newLatLng(CustomSupportMapFragment.DEFAULT_CENTER));
			}
		}

		// The limits are inclusive, so 15 and 19 are kept. Zoom 20 animates to 19 and 14.2
		// animates to 15.
		if (cameraPosition.zoom > 19) {
			fragment.map.animateCamera(CameraUpdateFactory.zoomTo(19));
		}
		if (cameraPosition.zoom < 15) {
			fragment.map.animateCamera(CameraUpdateFactory.zoomTo(15));
		}
	}
}
