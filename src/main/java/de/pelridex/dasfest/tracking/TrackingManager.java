/*
 * Singleton that uploads stored location points to the tracking backend whenever a local broadcast
 * reports new locations. start must run first, since it supplies the context, Handler, point
 * repository and preferences every other method uses. The receiver calls sendPendingData, which
 * checks connectivity and the shared in-progress flag, then uploadPoints gathers points since the
 * stored last upload time, adds the user id and network failure count, and posts JSON with an
 * UploadCallback. The callback's tasks later clear the flag and update the stored upload time and
 * failure count.
 */
package de.pelridex.dasfest.tracking;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.HttpFetcher;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.tracking.bean.TrackingData;
import de.pelridex.dasfest.util.JsonConverter;

import java.util.List;

public class TrackingManager {
    static final String TAG = TrackingManager.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static final TrackingManager INSTANCE = new TrackingManager();
    /**
     * Set when an upload begins and cleared either when no points are pending or by the success or
     * failure task, so a broadcast arriving during an upload sends nothing.
     */
    static boolean uploadInProgress = false;

    private Context context;
    Handler handler;
    private TrackingRepository pointStore;
    private SharedPreferenceStore preferences;

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    void saveFailedAttempts(int n) {
        preferences.putInt("newpref_failed_attempts_network", n);
    }

    private void uploadPoints(long uploadTime) {
        uploadInProgress = true;

        List<LocationPoint> pendingPoints = pointStore.getPointsSince(uploadTime);

        // Nothing to send: the flag is cleared here because no callback will run.
        if (pendingPoints.size() == 0) {
            Log.d(TAG, "Points size is 0.");
            uploadInProgress = false;
            return;
        }

        JsonConverter converter = new JsonConverter();
        long lastTimestamp = 0;
        UserSession session = UserManager.getInstance();
        TrackingData trackingData = new TrackingData();

        trackingData.properties.failedAttempts = new TrackingData.FailedAttempts();
        trackingData.properties.userId = session.getUserId();
        trackingData.properties.failedAttempts.network = getFailedAttempts();

        for (LocationPoint p : pendingPoints) {
            trackingData.points.add(p.toArray());
            // The newest point timestamp becomes the stored upload time after success, so the next
            // upload queries from there.
            lastTimestamp = (p.timestamp > lastTimestamp) ? p.timestamp : lastTimestamp;
        }

        String json = converter.toJson(trackingData);
        System.out.println("json = " + json);

        HttpFetcher fetcher = ContentManager.getInstance().getHttpFetcher();
        fetcher.postJson("https://tracking-api.example/api/Track/", json, new UploadCallback(this, lastTimestamp));
    }

    final void saveLastUploadTime(long time) {
        preferences.putLong("newpref_tracking_last_upload_time", time);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED");
        LocalBroadcastManager.getInstance(context).registerReceiver(uploadReceiver, filter);
    }

    private long getLastUploadTime() {
        return preferences.getLong("newpref_tracking_last_upload_time", 0);
    }

    final int getFailedAttempts() {
        return preferences.getInt("newpref_failed_attempts_network", 0);
    }

    private void initLastUploadTime() {
        // Zero means no time is stored yet; seeding it with now keeps the first query from
        // starting at 0.
        if (getLastUploadTime() == 0) {
            saveLastUploadTime(System.currentTimeMillis());
        }
    }

    public void start(Context context) {
        this.context = context;
        // The Handler binds to the looper of the thread calling start, so upload result tasks run
        // there.
        handler = new Handler();
        pointStore = new TrackingRepository(this.context);
        preferences = ContentManager.getInstance().getSettings();
        initLastUploadTime();
        registerReceiver();
    }

    void sendPendingData() {
        if (!InternetReceiver.getConnected()) {
            // Offline broadcasts count as failed network attempts, reported with the next upload
            // and reset to 0 after one succeeds.
            int attempts = getFailedAttempts();
            attempts++;
            saveFailedAttempts(attempts);
            Log.d(TAG, "No network, exiting.");
            return;
        }

        long uploadTime = getLastUploadTime();

        if (!uploadInProgress) {
            Log.d(TAG, "Sending bulk data.");
            uploadPoints(uploadTime);
        } else {
            Log.d(TAG, "Not expired or already uploading.");
        }
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            if (intentAction != null) {
                Log.d(TAG, "onReceive(" + intentAction + ")");
                // Only the locations-updated action triggers an upload; a null action is ignored.
                if (intentAction.equals("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED")) {
                    sendPendingData();
                }
            }
        }
    };
}
