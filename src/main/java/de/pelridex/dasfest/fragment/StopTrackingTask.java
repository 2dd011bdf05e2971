/*
 * Stateless shared Runnable that asks the AnalyticsStarter singleton to stop tracking; the
 * fragment passes the single instance to AsyncTask.execute so it runs off the UI thread.
 */
package de.pelridex.dasfest.fragment;

import de.pelridex.dasfest.tracking.AnalyticsStarter;

final class StopTrackingTask implements Runnable {

    private static final StopTrackingTask INSTANCE = new StopTrackingTask();

    private StopTrackingTask() {}

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AnalyticsStarter.getInstance().stopTracking();
    }

}
