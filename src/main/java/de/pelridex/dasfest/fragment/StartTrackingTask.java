/*
 * Stateless shared Runnable that asks the AnalyticsStarter singleton to start tracking; the
 * fragment passes the single instance to AsyncTask.execute so it runs off the UI thread.
 */
package de.pelridex.dasfest.fragment;

import de.pelridex.dasfest.tracking.AnalyticsStarter;

final class StartTrackingTask implements Runnable {

    private static final StartTrackingTask INSTANCE = new StartTrackingTask();

    private StartTrackingTask() {}

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AnalyticsStarter.getInstance().startTracking();
    }
}
