/*
 * Runnable run on the tracking manager's Handler after a successful upload; it clears the
 * in-progress flag, advances the stored last upload time and resets the failure count.
 */
package de.pelridex.dasfest.tracking;

import android.util.Log;

final class UploadSuccessTask implements Runnable {
    private final UploadCallback callback;
    private final long uploadTime;

    private UploadSuccessTask(UploadCallback callback, long uploadTime) {
        this.callback = callback;
        this.uploadTime = uploadTime;
    }

    public static Runnable create(UploadCallback callback, long uploadTime) {
        return new UploadSuccessTask(callback, uploadTime);
    }

    @Override public void run() {
        TrackingManager trackingManager = callback.trackingManager;

        TrackingManager.uploadInProgress = false;
        // The next upload queries points since this timestamp.
        trackingManager.saveLastUploadTime(uploadTime);
        trackingManager.saveFailedAttempts(0);
        Log.d(TrackingManager.TAG, "Data sent.");
    }
}
