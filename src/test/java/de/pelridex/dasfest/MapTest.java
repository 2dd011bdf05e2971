/*
 * Each test gets its content through AppTestSupport and then reaches MapActivity. The first comes
 * from the side menu with fine location granted beforehand; the second opens the screen directly
 * without that grant, so the screen must ask for it. Helpers find the map fragment in the content
 * frame, compare camera positions exactly and look up shown list rows by their text.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The festival site map, opened from the side menu: what it draws, its layer switches, the camera
 * limits, the stage programs behind the info windows and the bundled tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class MapTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void drawsTheSiteAndOpensStagePrograms() throws Exception {
		// Granted before the screen opens, unlike in the second test, which sees the permission
		// request.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity main = AppTestSupport.open(MainActivity.class, new Intent()).get();
		row((ListView) main.findViewById(R.id.side_menu), "FEST-Gelände").performClick();
		MapActivity activity = AppTestSupport.followNext(MapActivity.class).get();
		GoogleMap map = map(activity);

		Map<String, Marker> markers = new HashMap<>();
		for (Marker marker : map.getMarkers()) {
			markers.put(marker.getTitle(), marker);
		}
		// Seven distinct titles; two markers sharing a title would leave fewer entries.
		assertEquals(7, markers.size());
		assertEquals("Zum Programm", markers.get("Hauptbühne").getSnippet());
		assertEquals("map/icons/buehne_100px.png", markers.get("Hauptbühne").getIcon().getAssetPath());
		// The trailing space is kept, so this snippet does not end in "Zum Programm", and the last
		// check relies on that.
		assertEquals("Kleine Bühne im Festcafé, auch beim Vor-Fest ", markers.get("Cafébühne").getSnippet());
		assertEquals("map/icons/cafe_100px.png", markers.get("Cafébühne").getIcon().getAssetPath());
		assertEquals("map/icons/sanitaeter_100px.png", markers.get("Sanitäter").getIcon().getAssetPath());
		assertEquals("map/icons/wc_100px.png", markers.get("Toiletten").getIcon().getAssetPath());
		assertEquals("Fundbüro, Programmhefte und Auskunft zu allen \nFragen rund ums Festival ",
				markers.get("Info-Stand").getSnippet());
		assertEquals(2, map.getPolylines().size());
		Polyline escape = map.getPolylines().get(0);
		assertEquals(0xFF00A000, escape.getColor());
		assertEquals(3, escape.getPoints().size());
		// The float literals are widened to double, so the expected point carries float rounding
		// and must match the drawn point exactly.
		assertEquals(new LatLng(48.9985f, 8.3725f), escape.getPoints().get(0));
		assertEquals(1, map.getPolygons().size());
		Polygon site = map.getPolygons().get(0);
		assertEquals(0x4CFFC800, site.getFillColor());
		assertEquals(0xFFC87800, site.getStrokeColor());
		assertEquals(1f, site.getZIndex(), 0f);

		// A tap on a marker shows its own title and snippet in the info window.
		for (String title : new String[] {"Hauptbühne", "Info-Stand"}) {
			// clickMarker returns the info window view, from which the title and snippet views are
			// read.
			View window = map.clickMarker(markers.get(title));
			assertEquals(title, ((TextView) window.findViewById(R.id.title)).getText().toString());
			assertEquals(markers.get(title).getSnippet(),
					((TextView) window.findViewById(R.id.snippet)).getText().toString());
		}

		// The right drawer lists the layers; a click on "Service" hides its markers only.
		activity.findViewById(R.id.layer_button).performClick();
		// Advances the clock a second so that the drawer's open animation can run. computeScroll
		// then settles the drawer, and a last idle lays out the layer rows, since row searches
		// only the children the list has created.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.drawer_layout).computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		ListView layers = (ListView) activity.findViewById(R.id.layer_list);
		View service = row(layers, "Service");
		service.performClick();
		// Sanitäter and Info-Stand are hidden with Service, while the stage, the line and the
		// polygon stay visible.
		assertFalse(markers.get("Sanitäter").isVisible());
		assertFalse(markers.get("Info-Stand").isVisible());
		assertTrue(markers.get("Hauptbühne").isVisible());
		assertTrue(escape.isVisible() && site.isVisible());
		// Drawn again, the row keeps the layer hidden.
		layers.getAdapter().getView(layers.getPositionForView(service), service, layers);
		assertFalse(((CheckBox) service.findViewById(R.id.checkBox)).isChecked());
		assertFalse(markers.get("Sanitäter").isVisible());
		// Opened again, the map shows the same markers as before.
		for (Marker marker : map(Robolectric.buildActivity(MapActivity.class).setup().get()).getMarkers()) {
			assertEquals(marker.getTitle(), markers.get(marker.getTitle()).isVisible(), marker.isVisible());
		}

		// The camera starts on the site and is held there, within zoom 15 to 19.
		assertCamera(map, new LatLng(49.0003, 8.37188), 16);
		// Far off the site at zoom 12: the target snaps back to the site centre and the zoom rises
		// to the minimum, 15.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.52, 13.40), 12));
		assertCamera(map, new LatLng(49.0003, 8.37188), 15);
		// Inside the bounds at zoom 21: the target is kept and the zoom falls to the maximum, 19.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.999, 8.374), 21));
		assertCamera(map, new LatLng(48.999, 8.374), 19);

		// Tiles come from the assets.
		TileProvider tiles = map.getTileOverlays().get(0).getTileProvider();
		// Tile x 34292, y 22506 at zoom 16 must return the bytes of the asset with those numbers
		// in its name.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/map/map_16_34292_22506.png")),
				tiles.getTile(34292, 22506, 16).data);
		// Halving both coordinates gives the zoom-15 tile over the same ground, 17146 and 11253,
		// which exists and is 256 pixels wide.
		assertEquals(256, tiles.getTile(17146, 11253, 15).width);
		// The same numbers at zoom 16 have no asset, so the provider answers NO_TILE.
		assertSame(TileProvider.NO_TILE, tiles.getTile(17146, 11253, 16));

		// Only stages with a program open it from their info window.
		map.clickInfoWindow(markers.get("Cafébühne"));
		// followNext already took the MapActivity intent, so null means the Cafébühne click
		// started nothing, because its snippet lacks the "Zum Programm" ending.
		assertNull(shadowOf(app).getNextStartedActivity());
		map.clickInfoWindow(markers.get("Feldbühne"));
		Intent program = shadowOf(app).getNextStartedActivity();
		assertEquals(FestProgramActivity.class.getName(), program.getComponent().getClassName());
		assertEquals("Feldbühne", program.getStringExtra("STAGE_REQUEST"));
	}

	@Test
	public void setsUpTheMapOnceLocationIsAllowed() throws Exception {
		// Without a prior grant, the screen asks for fine location under request code 100, yet the
		// features are drawn at once.
		MapActivity activity = AppTestSupport.open(MapActivity.class, new Intent()).get();
		GoogleMap map = map(activity);
		assertEquals(7, map.getMarkers().size());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};

		activity.onRequestPermissionsResult(100, location, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		assertTrue(map.getTileOverlays().isEmpty());

		// The app gets the grant as well as the callback, as it would when the user allows it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity.onRequestPermissionsResult(100, location, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(1, map.getTileOverlays().size());
		assertTrue(map.isMyLocationEnabled());
		assertCamera(map, new LatLng(49.0003, 8.37188), 16);
	}

	private static GoogleMap map(MapActivity activity) {
		// The cast holds because MapActivity puts a CustomSupportMapFragment into the content
		// frame.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getMap();
	}

	private static void assertCamera(GoogleMap map, LatLng target, float zoom) {
		CameraPosition camera = map.getCameraPosition();
		assertEquals(target, camera.target);
		assertEquals(zoom, camera.zoom, 0f);
	}

	/** The shown row of a list whose text (or a child's) is the title. */
	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// && binds tighter than ||, so each half pairs its instanceof check with its own text
			// test: textView for layer rows, menu_item for side-menu rows.
			if (row.findViewById(R.id.textView) instanceof TextView
					&& title.contentEquals(((TextView) row.findViewById(R.id.textView)).getText())
					|| row.findViewById(R.id.menu_item) instanceof TextView
					&& title.contentEquals(((TextView) row.findViewById(R.id.menu_item)).getText())) {
				return row;
			}
		}
		// Only rows the list has created are searched, so a row scrolled out of view is reported
		// missing.
		throw new AssertionError("no row " + title);
	}
}
