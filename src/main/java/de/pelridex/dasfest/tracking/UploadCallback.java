/*
 * Receives the reply to a tracking upload and posts a success or failure task to the tracking
 * manager's Handler; uploadTime is the newest uploaded point's timestamp, stored only on success.
 */
package de.pelridex.dasfest.tracking;

class UploadCallback implements ResponseHandler<String, String> {
    final TrackingManager trackingManager;
    final long uploadTime;

    UploadCallback(TrackingManager trackingManager, long uploadTime) {
        this.trackingManager = trackingManager;
        this.uploadTime = uploadTime;
    }

    @Override
    public void onSuccess(String content) {
        trackingManager.handler.post(UploadSuccessTask.create(this, uploadTime));
    }

    @Override
    public void onFailure(String content) {
        trackingManager.handler.post(UploadFailureTask.create(this));
    }
}
