/*
 * Feeds MapLoader hand-written layers.json and MapContent.json files, then checks the markers it
 * draws: titles, snippets, icons, and which features are left out. runUpdate first installs the
 * festival, whose stages decide which marker links to the program. parsesRgbaColours checks
 * FeatureProperties.parseColor on valid and invalid colour strings.
 */
package de.pelridex.dasfest.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.pelridex.dasfest.AppTestSupport;
import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.map.bean.FeatureProperties;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class MapLoaderTest {

	@Test
	public void drawsFeaturesByLayerIconAndProgram() throws Exception {
		AppTestSupport.runUpdate(); // the festival's stages
		FileManager files = ContentManager.getInstance().getStorage();
		// Two layers with z index 3 and 4; features refer to them by title.
		files.writeStringToFile("[{\"title\": \"Bühnen & Areale\", \"zIndex\": \"3\"},"
				+ " {\"title\": \"Service\", \"zIndex\": \"4\"}]", files.getContentFilePath("layers.json"));
		// Each point() ends with a comma and the last feature closes the array. That makes one
		// list of eight features: five from point(), one with only geometry, one without a title,
		// and one LineString.
		files.writeStringToFile("["
				+ point("Treffpunkt", "Hier treffen", null, "zelt.png")
				+ point("Nirgends", "x", "Unbekannt", null)
				+ point("HAUPTBÜHNE", "x", " Bühnen & Areale ", "WC_50px.PNG")
				+ point("Hauptbühne", "Erste Hilfe", "Service", "Info_100px.png")
				+ point("Zeltbühne", "Im Zelt", "Bühnen & Areale", null)
				+ "{\"geometry\": {\"type\": \"Point\", \"coordinates\": [[8.373, 48.999]]}},"
				+ "{\"properties\": {\"description\": \"Ohne Namen\", \"layer\": \"Bühnen & Areale\"},"
				+ " \"geometry\": {\"type\": \"Point\", \"coordinates\": [[8.371, 48.997]]}},"
				+ "{\"properties\": {\"title\": \"Weg\"}, \"geometry\": {\"type\": \"LineString\","
				+ " \"coordinates\": [[8.37, 48.99], [8.38, 49.0]]}}]", files.getContentFilePath("MapContent.json"));
		MapLoader loader = new MapLoader(RuntimeEnvironment.getApplication(), files);
		loader.loadData();
		GoogleMap map = new GoogleMap();
		loader.drawFeatures(map);

		Map<String, Marker> markers = new HashMap<>();
		for (Marker marker : map.getMarkers()) {
			markers.put(marker.getTitle(), marker);
		}
		// Both untitled markers share the null key, so only one stays in the map. The assertion
		// expects the one described as "Ohne Namen".
		assertEquals(6, map.getMarkers().size()); // with a point without title and one without properties
		assertEquals("Ohne Namen ", markers.remove(null).getSnippet());
		// Four titled markers remain. Nirgends, whose layer Unbekannt is not in layers.json, is
		// not drawn.
		assertEquals(4, markers.size());
		// The LineString feature produces no polyline.
		assertEquals(0, map.getPolylines().size());
		// A plain snippet is the description followed by a space.
		assertEquals("Hier treffen ", markers.get("Treffpunkt").getSnippet());
		// The point with no layer gets no icon, even though it names one.
		assertNull(markers.get("Treffpunkt").getIcon());
		// HAUPTBÜHNE lies in the padded " Bühnen & Areale " layer and gets "Zum Programm" in place
		// of its description. Hauptbühne in Service keeps its own text.
		assertEquals("Zum Programm", markers.get("HAUPTBÜHNE").getSnippet());
		// The icon name is lower-cased and its size part set to 100px, so WC_50px.PNG becomes
		// map/icons/wc_100px.png.
		assertEquals("map/icons/wc_100px.png", markers.get("HAUPTBÜHNE").getIcon().getAssetPath());
		assertEquals("Erste Hilfe ", markers.get("Hauptbühne").getSnippet());
		assertEquals("map/icons/info_100px.png", markers.get("Hauptbühne").getIcon().getAssetPath());
		assertEquals("Im Zelt ", markers.get("Zeltbühne").getSnippet());
	}

	@Test
	public void parsesRgbaColours() {
		// Alpha 0.5 becomes 0x7F (0.5 × 255 = 127.5, cut to 127), followed by 0A 14 1E for 10, 20,
		// 30.
		assertEquals(0x7F0A141E, FeatureProperties.parseColor("rgba(10, 20, 30, 0.5)"));
		// With no alpha part, or a part that is not a number, the result is 0xFF000000, opaque
		// black.
		assertEquals(0xFF000000, FeatureProperties.parseColor("rgb(10, 20, 30)"));
		assertEquals(0xFF000000, FeatureProperties.parseColor("rgba(10, 20, blau, 1)"));
	}

	private static String point(String title, String description, String layer, String icon) {
		// Values are pasted in without escaping, so titles, descriptions, layers and icons must
		// not contain quotes.
		return "{\"properties\": {\"title\": \"" + title + "\", \"description\": \"" + description + "\""
				+ (layer == null ? "" : ", \"layer\": \"" + layer + "\"")
				+ (icon == null ? "" : ", \"icon\": \"" + icon + "\"")
				+ "}, \"geometry\": {\"type\": \"Point\", \"coordinates\": [[8.372, 48.998]]}},";
	}
}
