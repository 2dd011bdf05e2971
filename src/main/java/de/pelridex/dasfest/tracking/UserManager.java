/*
 * Keeps the current user's id in shared preferences and queues a deletion on the server. register
 * stores a random UUID as userId, and clearSession removes it. saveUserRecord keeps an id and a
 * payload under separate keys until deleteUserOnServer sends a DELETE request for them. Those keys
 * are removed only on success, so a failure leaves them for the next attempt, such as the next
 * InternetReceiver broadcast.
 */
package de.pelridex.dasfest.tracking;

import android.util.Log;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;

import java.util.UUID;

/**
 * Singleton for registering and maintaining the current user
 */
public class UserManager implements UserSession {

    /**
     * Created when the class loads, so ContentManager must already provide its settings by then.
     */
    private static UserManager instance = new UserManager();

    private SharedPreferenceStore preferences;

    // customised singleton
    public static UserManager getInstance() {

        return UserManager.instance;
    }

    private boolean hasDeletedUser() {

        // A stored deleted_userId marks a deletion still owed to the server.
        return (preferences.getString("deleted_userId") != null);
    }

    private UserManager() {

        preferences = ContentManager.getInstance().getSettings();
    }

    @Override
    public void saveUserRecord(String userId, String userData) {

        // save user data for later deletion
        preferences.setString("deleted_userId", userId);
        preferences.setString("deleted_userData", userData);
    }

    @Override
    public void register() {

        // create and store a new user
        String userId = UUID.randomUUID().toString();
        // Registering again produces a new random id, so points stored under the old id no longer
        // match getUserId.
        preferences.setString("userId", userId);
    }

    @Override
    public void clearSession() {

        preferences.remove("userId");
    }

    @Override
    public boolean isRegistered() {

        return (preferences.getString("userId") != null);
    }

    @Override
    public String getUserId() {

        return preferences.getString("userId");
    }

    public void deleteUserOnServer() {

        if(hasDeletedUser()) {

            String userId = preferences.getString("deleted_userId");
            // The queued id is appended to the user resource path, and the saved payload is passed
            // along with the request.
            String url = "https://tracking.example/api/User/" + userId;
            String data = preferences.getString("deleted_userData");

            ContentManager.getInstance().getHttpFetcher().sendDeleteRequest(url, data, new ResponseHandler<String, String>() {

                public void onSuccess(String response) {

                    Log.d("UserManager", "User deleted on server too.");
                    preferences.remove("deleted_userId");
                    preferences.remove("deleted_userData");
                }

                // A failure keeps the queued keys, so the deletion is attempted again on the next
                // call.
                public void onFailure(String status) {
                    // do nothing ...
                }
            });
        }
    }
}
