/*
 * Turns the festival map content into Google Maps overlays. loadData parses layers.json and
 * MapContent.json from the content directory into the layers and features lists, and drawFeatures
 * must run after it. drawFeatures attaches each feature to the layer with the matching title and
 * creates a marker, polyline or polygon from its geometry. It stores that map object on the
 * feature and then reapplies each layer's visibility. Later, setLayerVisible shows or hides a
 * layer by walking the stored map objects of its features.
 */
package de.pelridex.dasfest.content;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import de.pelridex.dasfest.map.bean.Feature;
import de.pelridex.dasfest.map.bean.FeatureProperties;
import de.pelridex.dasfest.map.bean.Layer;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Tag;
import de.pelridex.dasfest.util.JsonConverter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class MapLoader {
    private final FileManager fileManager;
    private final JsonConverter jsonParser;
    private final Context context;
    /**
     * Both lists are null until loadData runs, and isLoaded checks both.
     */
    private List<Layer> layers = null;
    private List<Feature> features = null;
    /**
     * Cached names from one asset directory, filled by the first assetExists call.
     */
    private List<String> assetFiles = null;

    MapLoader(Context context, FileManager fileManager) {
        this.context = context;
        this.fileManager = fileManager;
        this.jsonParser = new JsonConverter();
    }

    private BitmapDescriptor createAssetIcon(String assetPath) {
        return BitmapDescriptorFactory.fromAsset(assetPath);
    }

    private MarkerOptions createMarkerOptions(Feature feature) {
        MarkerOptions markerOptions = null;

        // Each coordinate pair is longitude first, as in GeoJSON, so index 1 becomes the latitude
        // of the LatLng.
        List<List<Float>> geoCoordinates = feature.getGeometry().getCoordinates();
        // Only a geometry with exactly one pair yields a marker. Anything else returns null, and
        // drawFeatures then draws nothing for the feature.
        if (geoCoordinates != null && geoCoordinates.size() == 1) {
            markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(geoCoordinates.get(0).get(1),
                    geoCoordinates.get(0).get(0)));
            markerOptions.draggable(false);
            if (feature.getProperties() == null) {
                return markerOptions;
            }
            if (feature.getProperties().getTitle() != null) {
                markerOptions.title(feature.getProperties().getTitle());
            }
            if (feature.getProperties().getDescription() != null) {
                // A titled feature with a program page gets the link text Zum Programm as its
                // snippet, preceded by the program snippet when one is returned. Any other
                // description is wrapped at 40 characters per line.
                if (feature.getProperties().getTitle() != null && hasProgramPage(feature)) {
                    String description = getProgramSnippet(feature);
                    if (description != null) {
                        markerOptions.snippet(description + "\nZum Programm");
                    } else {
                        markerOptions.snippet("Zum Programm");
                    }
                } else {
                    markerOptions.snippet(wrapText(feature.getProperties().getDescription(), 40));
                }
            }
            String iconPath = feature.getProperties().getIcon();
            if (iconPath != null) {
                // Icon names are normalised to the 100px variant in lower case. For example,
                // Stage_25px.PNG becomes Stage.PNG, then Stage_100px.PNG, then stage_100px.png.
                iconPath = iconPath.replace("_25px", "").replace("_50px", "");
                if (!iconPath.contains("_100px")) {
                    iconPath = iconPath.replace(".", "_100px.");
                }
                iconPath = iconPath.toLowerCase(Locale.getDefault());
                // A missing icon is only logged, and the marker keeps the default pin.
                if (assetExists("map/icons", iconPath)) {
                    markerOptions.icon(createAssetIcon("map/icons/" + iconPath));
                } else {
                    Log.d(MapLoader.class.getSimpleName(), iconPath + " not found.");
                }
            }
        }

        return markerOptions;
    }

    private PolygonOptions createPolygonOptions(Layer layer, Feature feature) {
        PolygonOptions polygonOptions = null;

        // Polygons and polylines take every coordinate pair in order, again swapped so latitude
        // comes first.
        List<List<Float>> geoCoordinates = feature.getGeometry().getCoordinates();
        if (geoCoordinates != null) {
            polygonOptions = new PolygonOptions();
            for (List<Float> location : geoCoordinates) {
                polygonOptions.add(new LatLng(location.get(1), location.get(0)));
            }
            if (feature.getProperties().getColor() != null) {
                polygonOptions.fillColor(FeatureProperties.parseColor(feature.getProperties().getColor()));
            }
            if (feature.getProperties().getBorderColor() != null) {
                polygonOptions.strokeColor(FeatureProperties.parseColor(feature.getProperties().getBorderColor()));
            }
            // The layer stores its zIndex as a string that is parsed here; a non-numeric value
            // throws NumberFormatException.
            polygonOptions.zIndex(Float.parseFloat(layer.getzIndex()));
            polygonOptions.strokeWidth(5);
        }

        return polygonOptions;
    }

    private PolylineOptions createPolylineOptions(Layer layer, Feature feature) {
        PolylineOptions polylineOptions = null;

        List<List<Float>> geoCoordinates = feature.getGeometry().getCoordinates();
        if (geoCoordinates != null) {
            polylineOptions = new PolylineOptions();
            for (List<Float> location : geoCoordinates) {
                polylineOptions.add(new LatLng(location.get(1), location.get(0)));
            }

            polylineOptions.color(FeatureProperties.parseColor(feature.getProperties().getColor()));
            polylineOptions.zIndex(Float.parseFloat(layer.getzIndex()));
            polylineOptions.width(5);
        }

        return polylineOptions;
    }

    /**
     * Compares trimmed titles exactly and case-sensitively, and returns the first match or null.
     * Requires layers to be loaded.
     */
    private Layer findLayerByTitle(String layerTitle) {
        for (Layer layer : layers) {
            if (layerTitle.trim().equals(layer.getTitle().trim())) {
                return layer;
            }
        }
        return null;
    }


    private String getProgramSnippet(Feature feature) {
        return null;
    }

    /**
     * True only for features in the Bühnen & Areale layer whose trimmed title equals one of the
     * festival program's tag values, ignoring case. The title cafébühne is always excluded. The
     * caller has already checked that the title is non-null.
     */
    private boolean hasProgramPage(Feature feature) {
        Program program = ContentManager.getInstance().getFestival();
        String locationName = feature.getProperties().getTitle().trim();
        boolean hasProgramPage = false;
        if (feature.getProperties().getLayer() != null && feature.getProperties().getLayer().trim().equals("Bühnen & Areale")) {
            // exception: Café Bühne
            if (locationName.toLowerCase().equals("cafébühne")) {
                return false;
            }
            for (Tag stage : program.getTags()) {
                if (locationName.toLowerCase().equals(stage.value.toLowerCase())) {
                    hasProgramPage = true;
                    break;
                }
            }
        }

        return hasProgramPage;
    }

    private String readMapContentJson() {
        return fileManager.readFileToString(fileManager.getContentFilePath("MapContent.json"));
    }

    private String readLayersJson() {
        return fileManager.readFileToString(fileManager.getContentFilePath("layers.json"));
    }

    /**
     * Breaks source at spaces so that the word lengths on each line, not counting spaces, add up
     * to at most maxLength. Example with maxLength 10 and aaa bbbb ccccc: 3 fits, 3+4=7 fits,
     * 7+5=12 does not, giving aaa bbbb, a newline, then ccccc. Every word is followed by a space,
     * so lines end with one. A word longer than maxLength stays whole.
     */
    public String wrapText(String source, int maxLength) {
        StringTokenizer tokenizer = new StringTokenizer(source, " ");
        StringBuilder result = new StringBuilder(source.length());
        int lineLength = 0;
        while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            if ((lineLength + word.length()) > maxLength) {
                result.append("\n");
                lineLength = 0;
            }
            result.append(word).append(" ");
            lineLength += word.length();
        }
        return result.toString();
    }

    /**
     * Each list gets its own Gson TypeToken so that the element type survives erasure during
     * parsing.
     */
    public void loadData() {
        Type listType = new TypeToken<ArrayList<Layer>>() {
        }.getType();
        String layersJson = readLayersJson();
        layers = jsonParser.fromJson(layersJson, listType);
        // A null parse result becomes an empty list, so drawFeatures and getLayers never see null
        // after this call.
        if (layers == null) {
            layers = new ArrayList<>();
        }
        listType = new TypeToken<ArrayList<Feature>>() {
        }.getType();
        String featuresJson = readMapContentJson();
        features = jsonParser.fromJson(featuresJson, listType);
        if (features == null) {
            features = new ArrayList<>();
        }
    }

    public void drawFeatures(GoogleMap googleMap) {
        // Each call creates new map objects for all features and calls addFeature on their layers
        // again.
        for (Feature feature : features) {
            Layer layer = null;
            if (feature.getProperties() != null) {
                FeatureProperties properties = feature.getProperties();
                // A feature without a layer property still gets drawn if it is a point, but it
                // belongs to no layer, so setLayerVisible never hides it. A feature naming an
                // unknown layer is skipped completely.
                if (properties.getLayer() != null) {
                    layer = findLayerByTitle(properties.getLayer());
                    // if layer not found skip feature
                    if (layer == null) {
                        continue;
                    }
                    layer.addFeature(feature);
                }
            }
            // Geometry types other than these three are ignored. Lines and polygons take their
            // zIndex from the layer, so they are not drawn without one.
            switch (feature.getGeometry().getType().trim()) {
                case "Point":
                    MarkerOptions markerOptions = createMarkerOptions(feature);
                    if (markerOptions != null) {
                        Marker marker = googleMap.addMarker(markerOptions);
                        feature.setDrawable(marker);
                    }
                    break;
                case "LineString":
                    if (layer != null) {
                        PolylineOptions polylineOptions = createPolylineOptions(layer, feature);
                        if (polylineOptions != null) {
                            Polyline polyline = googleMap.addPolyline(polylineOptions);
                            feature.setDrawable(polyline);
                        }
                    }
                    break;
                case "Polygon":
                    if (layer != null) {
                        PolygonOptions polygonOptions = createPolygonOptions(layer, feature);
                        if (polygonOptions != null) {
                            Polygon polygon = googleMap.addPolygon(polygonOptions);
                            feature.setDrawable(polygon);
                        }
                    }
                    break;
            }
        }
        // A layer hidden in the layer list stays hidden when the map is drawn again.
        for (Layer layer : layers) {
            setLayerVisible(layer, layer.isVisible());
        }
    }

    /**
     * Sets the layer's flag and toggles each stored map object. Features with no drawable, because
     * they were never drawn, are passed over since instanceof is false for null.
     */
    public void setLayerVisible(Layer layer, boolean visible) {
        if (layer != null) {
            layer.setVisible(visible);
            List<Feature> features = layer.getFeatures();
            for (Feature feature : features) {
                Object drawable = feature.getDrawable();
                if (drawable instanceof Marker) {
                    ((Marker) drawable).setVisible(visible);
                } else if (drawable instanceof Polygon) {
                    ((Polygon) drawable).setVisible(visible);
                } else if (drawable instanceof Polyline) {
                    ((Polyline) drawable).setVisible(visible);
                }
            }
        }
    }

    /**
     * The first call lists assetDir and caches the result, and later calls check against that same
     * list whatever directory they pass. A listing failure caches an empty list, so every later
     * lookup returns false.
     */
    public boolean assetExists(String assetDir, String assetName) {
        // load the asset files list once
        if (assetFiles == null) {
            try {
                assetFiles = Arrays.asList(context.getAssets().list(assetDir));
            } catch (IOException e) {
                assetFiles = new ArrayList<>();
            }
        }
        return assetFiles.contains(assetName);
    }

    public boolean isLoaded() {
        return layers != null && features != null;
    }

    /**
     * Returns the loaded list itself, or null before loadData has run.
     */
    public List<Layer> getLayers() {
        return layers;
    }
}
