/*
 * Robolectric shadow for LocationManager that accepts GpsStatus listener registration and ignores
 * removal. Tests that start tracking can then run past those calls instead of failing.
 */
package de.pelridex.dasfest.tracking;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric's LocationManager refuses the GpsStatus calls above API 30 whatever the app's target;
 * a device lets this app (targetSdkVersion 25) make them, as AnalyticsStarter does when tracking
 * starts. No status events come, so the satellite count stays 0.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

	/**
	 * Returning true reports the listener as registered, so the caller carries on as it would on a
	 * device.
	 */
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
