// Stand-in for Google Play services, which can't run here: a map that records what is drawn on it.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing is rendered: the map keeps its markers, polylines, polygons and tile overlays in lists
 * that tests read through getMarkers(), getPolylines(), getPolygons() and getTileOverlays().
 * moveCamera and animateCamera both move the camera at once and then call the camera-change
 * listener with the new position. clickMarker(marker) plays a tap on a marker and returns the info
 * window the adapter builds; clickInfoWindow(marker) plays a tap on a marker's info window.
 */
public class GoogleMap {

    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private boolean myLocationEnabled = false;

    public Marker addMarker(MarkerOptions options) {
        // The position is not checked, so options without one are accepted, where the real
        // addMarker throws IllegalArgumentException.
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay tileOverlay = new TileOverlay(options);
        tileOverlays.add(tileOverlay);
        return tileOverlay;
    }

    /** Removes every marker, polyline, polygon and tile overlay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        tileOverlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        if (onCameraChangeListener != null) {
            // The listener runs synchronously inside the move, where the real map reports camera
            // changes later, after rendering.
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** Moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Nothing is rendered, so the map type changes nothing. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored, with no permission check, where the real setter throws
        // SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // Read-only views for tests.

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(tileOverlays);
    }

    /**
     * Plays a tap on the marker: asks the adapter for the whole window and, when it gives none, for
     * the contents of the default frame. Returns the view the map would show.
     */
    public View clickMarker(Marker marker) {
        // With no adapter set this throws NullPointerException, where the real map falls back to
        // its default window showing title and snippet.
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    /** Plays a tap on the marker's info window: calls the info-window click listener, if set. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
