/*
 * Puts a new map fragment in the content frame, draws the loaded map features on it and fills the
 * right drawer's layer list. Info-window clicks on stages open their program, and onLayerMenuClick
 * opens or closes that drawer.
 */
package de.pelridex.dasfest;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.map.adapter.LayerAdapter;
import de.pelridex.dasfest.map.view.CustomSupportMapFragment;

/**
 * The festival site map with its features; the right drawer switches the map layers.
 */
public class MapActivity extends DrawerBaseAppCompatActivity implements GoogleMap.OnInfoWindowClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		CustomSupportMapFragment mapFragment = new CustomSupportMapFragment();
		// commitNow attaches the fragment synchronously, so getMap below already has a map to draw
		// on.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mapFragment).commitNow();

		// The map data is missing only while the splash screen is about to reload it.
		if (ContentManager.getInstance().getMapLoader().isLoaded()) {
			GoogleMap map = mapFragment.getMap();
			ContentManager.getInstance().getMapLoader().drawFeatures(map);
			map.setOnInfoWindowClickListener(this);
			((ListView) findViewById(R.id.layer_list)).setAdapter(new LayerAdapter(this));
		}

		setupViews("FEST-Gelände");
	}

	/**
	 * Info windows of stages end with "Zum Programm"; a click on one opens that stage's program.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The null check keeps markers without a snippet from throwing; a snippet with any other
		// ending, even a trailing space, opens nothing.
		if (marker.getSnippet() != null && marker.getSnippet().endsWith("Zum Programm")) {
			Intent intent = new Intent(this, FestProgramActivity.class);
			// The stage reaches FestProgramActivity only as the marker's title, under
			// STAGE_REQUEST.
			intent.putExtra("STAGE_REQUEST", marker.getTitle());
			startActivity(intent);
		}
	}

	public void onLayerMenuClick(View view) {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}
}
