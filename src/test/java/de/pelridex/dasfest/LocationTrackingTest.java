/*
 * Sets up a registered user with tracking switched on and location allowed, sends the proximity
 * broadcast that TrackingReceiver handles, and starts the TrackingService it asked for. Simulated
 * GPS fixes are fed in and the repository is read back to see which were kept. After the exit
 * broadcast and the service's destruction, one more fix must leave the count unchanged.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.tracking.AnalyticsStarter;
import de.pelridex.dasfest.tracking.GpsStatusLocationManager;
import de.pelridex.dasfest.tracking.LocationPoint;
import de.pelridex.dasfest.tracking.TrackingReceiver;
import de.pelridex.dasfest.tracking.TrackingRepository;
import de.pelridex.dasfest.tracking.TrackingService;
import de.pelridex.dasfest.tracking.UserManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A participant with tracking switched on walks into the festival area: the proximity alert
 * starts the tracking service, and the GPS fixes from then on are stored until the area is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class, shadows = GpsStatusLocationManager.class)
public class LocationTrackingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/** AnalyticsStarter, as in a new process (the app has just set up the previous one). */
	@Before
	public void freshAnalyticsStarter() throws ReflectiveOperationException {
		// The same reflection as FreshApp.renew, done here because FreshApp does not renew
		// AnalyticsStarter.
		Constructor<AnalyticsStarter> create = AnalyticsStarter.class.getDeclaredConstructor();
		create.setAccessible(true);
		Field instance = AnalyticsStarter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, create.newInstance());
		AnalyticsStarter.getInstance().init(app);
	}

	@Test
	public void storesGpsFixesWhileInTheArea() throws Exception {
		// Granted first, so every later step runs with fine location allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		UserManager.getInstance().register();
		ContentManager.getInstance().getSettings().putBoolean("newpref_tracking_enabled", true);

		proximityAlert(true);
		// The receiver only asks for the service to start; Robolectric records the intent, and the
		// test runs the service itself from it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class, started)
				.create().startCommand(0, 1);
		gpsFix(48.998, 8.372, 60);
		gpsFix(52.52, 13.40, 120); // outside the area
		gpsFix(48.999, 8.373, 180);
		List<LocationPoint> stored = new TrackingRepository(app).getPointsOn(Calendar.getInstance());
		// Only the two fixes inside the area are kept, in arrival order; the one outside was not
		// stored.
		assertEquals(2, stored.size());
		assertEquals(new LatLng(48.998, 8.372), stored.get(0).latLng);
		assertEquals(new LatLng(48.999, 8.373), stored.get(1).latLng);

		proximityAlert(false);
		// Leaving the area must stop the same service that entering started.
		assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
		service.destroy();
		// After destroy, a fix four minutes in must not be stored, so the count stays 2.
		gpsFix(48.997, 8.371, 240);
		assertEquals(2, new TrackingRepository(app).getPointsOn(Calendar.getInstance()).size());
	}

	/** The broadcast that Android sends when the festival area's proximity alert fires. */
	private void proximityAlert(boolean entering) {
		// The explicit class and action mean only TrackingReceiver gets the broadcast.
		// KEY_PROXIMITY_ENTERING is the extra the platform sets: true on entry, false on exit.
		app.sendBroadcast(new Intent("de.pelridex.dasfest.action.TRACKING_PROXIMITY_ALERT")
				.setClass(app, TrackingReceiver.class)
				.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void gpsFix(double latitude, double longitude, long seconds) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// 5 m accuracy. The time is now, so the fixes fall on the day getPointsOn is asked for.
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// The seconds argument becomes the fix's elapsed-realtime stamp; the test passes 60, 120,
		// 180 and 240, one minute apart.
		fix.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(seconds));
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
