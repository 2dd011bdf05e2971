/*
 * Finishes map setup once the user answers the location permission request; any other outcome
 * shows a long "permission denied" toast.
 */
package de.pelridex.dasfest.map.view;

import android.widget.Toast;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.util.PermissionManager;

import java.util.List;

final class LocationPermissionListener implements PermissionManager.PermissionCallback {

	private final CustomSupportMapFragment fragment;

	private LocationPermissionListener(CustomSupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public static PermissionManager.PermissionCallback create(CustomSupportMapFragment fragment) {
		return new LocationPermissionListener(fragment);
	}

	@Override
	public void onResult(List granted, List denied) {
		// Only one permission is requested. Exactly one grant with no denial counts as success;
		// any other mix shows the toast.
		if (granted.size() == 1 && denied.size() == 0) {
			fragment.setUpMap();
		} else {
			Toast.makeText(fragment.getActivity(), R.string.permission_denied,
					Toast.LENGTH_LONG).show();
		}
	}
}
