/*
 * Sends the broadcast that starts tracking and checks whether TrackingService is started. The
 * outcome depends on the tracking setting, the granted fine-location permission, the last known
 * GPS fix and the "basmati_test" setting. Robolectric records started services, so a null from
 * getNextStartedService means the receiver started none.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class AnalyticsStarterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startsTrackingInTheWindowAndAreaOnly() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ContentManager.getInstance().getSettings().putBoolean("newpref_tracking_enabled", true);
		lastFix(48.998, 8.372);
		start(); // after the 2017 festival
		assertNull(shadowOf(app).getNextStartedService());

		// With "basmati_test" on, the same fix inside the area now starts the service, so this
		// setting is expected to lift the date check.
		ContentManager.getInstance().getSettings().putBoolean("basmati_test", true);
		start();
		assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A fix far outside the area keeps the service from starting even with the setting still
		// on.
		lastFix(52.52, 13.40);
		start();
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** The broadcast of the alarm that starts the tracking. */
	private void start() {
		app.sendBroadcast(new Intent("de.pelridex.dasfest.action.TRACKING_START").setClass(app, TrackingReceiver.class));
		// The receiver runs on the main looper. Idling it delivers the broadcast before the
		// assertions look for a started service.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void lastFix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// This makes the location the last known GPS position that the shadowed LocationManager
		// reports.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}
}
