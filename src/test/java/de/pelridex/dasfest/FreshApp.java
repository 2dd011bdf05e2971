/*
 * Works through reflection on private members: renew calls a class's no-argument constructor and
 * stores the result in its static instance field, and setStatic writes any static field. All of it
 * runs before super.onCreate, so the app's start-up already sees the new objects.
 */
package de.pelridex.dasfest;

import android.support.v4.content.LocalBroadcastManager;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.database.LocationDatabase;
import de.pelridex.dasfest.tracking.TrackingManager;
import de.pelridex.dasfest.tracking.UserManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * DasFestApp as it starts in a new process. Robolectric keeps the app's static fields from one
 * test to the next, so the singletons that hold the last test's context or state are made anew
 * before the app starts.
 */
public class FreshApp extends DasFestApp {

	@Override
	public void onCreate() {
		try {
			renew(ContentManager.class);
			ContentManager.getInstance().setContext(this);
			renew(UserManager.class);
			// Null makes LocalBroadcastManager build a new instance on next use, bound to this
			// application.
			setStatic(LocalBroadcastManager.class, "mInstance", null);
			setStatic(LocationDatabase.class, "instance", null);
			setStatic(TrackingManager.class, "uploadInProgress", false);
		} catch (ReflectiveOperationException e) {
			// A missing field or constructor fails the app's start, and with it the test.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	private static void renew(Class<?> type) throws ReflectiveOperationException {
		Constructor<?> create = type.getDeclaredConstructor();
		create.setAccessible(true);
		setStatic(type, "instance", create.newInstance());
	}

	private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
