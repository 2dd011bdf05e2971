/*
 * Runnable run on the tracking manager's Handler after a failed upload; it clears the in-progress
 * flag so the next broadcast can retry, and adds one to the stored network failure count.
 */
package de.pelridex.dasfest.tracking;

import android.util.Log;

final class UploadFailureTask implements Runnable {
    private final UploadCallback callback;

    private UploadFailureTask(UploadCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(UploadCallback callback) {
        return new UploadFailureTask(callback);
    }

    @Override public void run() {
        TrackingManager trackingManager = callback.trackingManager;

        TrackingManager.uploadInProgress = false;
        trackingManager.saveFailedAttempts(trackingManager.getFailedAttempts() + 1);
        Log.d(TrackingManager.TAG, "Data not sent.");
    }
}
