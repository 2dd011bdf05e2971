/*
 * Runs TrackingService with location fixes and checks the uploads that follow. Each fix inside the
 * festival area is stored and pushed with every point not yet uploaded. A failed upload raises the
 * network failure count and leaves the last-upload time alone, so its points are resent. A success
 * reports the earlier failure count, resets it and moves the last-upload time to the newest point.
 * Without a network, an attempt counts as failed and nothing is sent.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelridex.dasfest.StandInTest;
import de.pelridex.dasfest.standin.StandIn;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = GpsStatusLocationManager.class)
public class TrackingUploadTest extends StandInTest {
	/**
	 * Settings keys that the service writes: the timestamp of the last uploaded point and the
	 * count of failed network attempts.
	 */
	private static final String LAST_UPLOAD = "newpref_tracking_last_upload_time";
	private static final String FAILED = "newpref_failed_attempts_network";

	@Test
	public void uploadsStoredPointsAndCountsFailedAttempts() throws Exception {
		UserManager.getInstance().register();
		String userId = UserManager.getInstance().getUserId();
		// Robolectric builds the service and runs onCreate. The GpsStatus shadow in @Config lets
		// that start-up register its status listener.
		TrackingService service = Robolectric.buildService(TrackingService.class).create().get();
		long startTime = settings().getLong(LAST_UPLOAD, 0);

		server.failWith(500);
		fix(service, 52.52, 13.40); // outside the festival area: neither stored nor sent
		fix(service, 48.998, 8.372);
		// The upload fails with 500 and holds one point. FAILED goes to 1 and LAST_UPLOAD stays
		// put, so that point is sent again next time.
		JsonObject failed = upload();
		assertEquals(1, failed.getAsJsonArray("Points").size());
		await(() -> settings().getInt(FAILED, 0) == 1);
		assertEquals(startTime, settings().getLong(LAST_UPLOAD, 0));

		server.failWith(0);
		fix(service, 48.999, 8.373);
		// The next upload resends the failed point along with the new one, giving 2 points, and
		// reports 1 under FailedAttempts.Network.
		JsonObject sent = upload();
		JsonObject properties = sent.getAsJsonObject("properties");
		assertEquals(userId, properties.get("UserId").getAsString());
		assertEquals(1, properties.getAsJsonObject("FailedAttempts").get("Network").getAsInt());
		JsonArray points = sent.getAsJsonArray("Points");
		assertEquals(2, points.size());
		JsonArray newest = points.get(1).getAsJsonArray();
		assertEquals(48.999, newest.get(0).getAsDouble(), 1e-9);
		assertEquals(8.373, newest.get(1).getAsDouble(), 1e-9);
		// Each point is a 6-element array: latitude, longitude, then the timestamp at index 2 and
		// further fields.
		assertEquals(6, newest.size());
		await(() -> settings().getInt(FAILED, -1) == 0);
		// After a success the failure count returns to 0 and LAST_UPLOAD becomes the newest
		// point's timestamp.
		assertEquals(newest.get(2).getAsLong(), settings().getLong(LAST_UPLOAD, 0));

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the fix after connectivityChanged counts one failed attempt
		// without a request. LAST_UPLOAD is unchanged and no hit arrives within 500 ms.
		shadowOf(network).setActiveNetworkInfo(null);
		connectivityChanged();
		fix(service, 48.997, 8.371);
		assertEquals(1, settings().getInt(FAILED, 0));
		assertEquals(newest.get(2).getAsLong(), settings().getLong(LAST_UPLOAD, 0));
		assertNull(server.hits.poll(500, TimeUnit.MILLISECONDS));
	}

	/** A location update as the location client hands it to the service. */
	private static void fix(TrackingService service, double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		service.onLocationChanged(location);
		// Idling the main looper runs the work the service posted for this fix before the caller
		// checks settings or hits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject upload() throws InterruptedException {
		StandIn.Hit hit = server.next();
		assertEquals("POST https://tracking-api.example/api/Track/", String.valueOf(hit));
		return JsonParser.parseString(hit.body).getAsJsonObject();
	}
}
