/*
 * Checks the camera listener made by CameraChangeListener.create. Zoom is held between 15 and 19,
 * and a target out of bounds is moved back to DEFAULT_CENTER. With basmati_test set, any place is
 * allowed while the zoom limits still apply.
 */
package de.pelridex.dasfest.map.view;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class CameraChangeListenerTest {

	@Test
	public void keepsZoomLimitsAndLetsTestModePanAnywhere() {
		CustomSupportMapFragment fragment = new CustomSupportMapFragment();
		// The fragment's map field is set by hand, since the listener is built from the fragment,
		// not from the map.
		GoogleMap map = fragment.map = fragment.getMap();
		map.setOnCameraChangeListener(CameraChangeListener.create(fragment));
		LatLng inside = new LatLng(48.99, 8.365);
		move(map, inside, 15, inside, 15);
		move(map, inside, 19, inside, 19);
		// One hundredth of a degree further south is out of bounds, so the target jumps to
		// DEFAULT_CENTER while zoom 17 is kept.
		move(map, new LatLng(48.98, 8.365), 17, CustomSupportMapFragment.DEFAULT_CENTER, 17);

		ContentManager.getInstance().getSettings().putBoolean("basmati_test", true);
		LatLng berlin = new LatLng(52.52, 13.40);
		// Zoom 14 is raised to 15 and 19.5 lowered to 19, even far outside the festival area.
		move(map, berlin, 14, berlin, 15);
		move(map, berlin, 19.5f, berlin, 19);
	}

	private static void move(GoogleMap map, LatLng to, float zoom, LatLng expected, float expectedZoom) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(to, zoom));
		assertEquals(expected, map.getCameraPosition().target);
		assertEquals(expectedZoom, map.getCameraPosition().zoom, 0f);
	}
}
