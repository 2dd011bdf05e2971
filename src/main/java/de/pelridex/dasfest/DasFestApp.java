/*
 * Application entry point that wires up the app-wide singletons once per process. ContentManager
 * gets the context first; then connectivity tracking, alarms, analytics, tracking and permissions
 * are started in that order.
 */
package de.pelridex.dasfest;

import android.app.Application;
import android.content.IntentFilter;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.scheduler.AlarmScheduler;
import de.pelridex.dasfest.tracking.AnalyticsStarter;
import de.pelridex.dasfest.tracking.InternetReceiver;
import de.pelridex.dasfest.tracking.TrackingManager;
import de.pelridex.dasfest.util.PermissionManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DasFestApp extends Application {

	/**
	 * Festival day markers, each set one minute past midnight. FestProgramActivity tests each one
	 * with DateUtils.isToday to pick its opening tab.
	 */
	public static final GregorianCalendar firstDay = new GregorianCalendar(2015, Calendar.JULY, 24, 0, 1);
	public static final GregorianCalendar secondDay = new GregorianCalendar(2015, Calendar.JULY, 25, 0, 1);
	public static final GregorianCalendar thirdDay = new GregorianCalendar(2015, Calendar.JULY, 26, 0, 1);


	private void registerConnectivityReceiver() {
		// Seeds the current online state so that InternetReceiver holds a value before its first
		// broadcast arrives.
		InternetReceiver.setConnected(ContentManager.getInstance().getHttpFetcher().isOnline());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(new InternetReceiver(), intentFilter);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before registerConnectivityReceiver, which queries this same ContentManager's HTTP
		// fetcher.
		ContentManager.getInstance().setContext(this);

		registerConnectivityReceiver();

		AlarmScheduler.getInstance().init(this);

		AnalyticsStarter.getInstance().init(this);

		TrackingManager.getInstance().start(this);

		PermissionManager.getInstance().setContext(this);
	}
}
