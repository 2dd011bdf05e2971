/*
 * Runnable run on the profile manager's Handler after a successful upload, updating test mode and
 * the saved snapshot before notifying the listener.
 */
package de.pelridex.dasfest.tracking;

import de.pelridex.dasfest.tracking.bean.Profile;

final class ProfileSaveSuccessTask implements Runnable {
    private final ProfileSaveCallback callback;
    private final boolean wasRegistered;

    private ProfileSaveSuccessTask(ProfileSaveCallback callback, boolean wasRegistered) {
        this.callback = callback;
        this.wasRegistered = wasRegistered;
    }

    public static Runnable create(ProfileSaveCallback callback, boolean wasRegistered) {
        return new ProfileSaveSuccessTask(callback, wasRegistered);
    }

    @Override public void run() {
        ProfileManager profileManager = callback.manager;
        // Test mode follows whether the uploaded other-needs list holds this exact entry.
        boolean testEnabled = profileManager.editedProperties.otherNeeds.contains("BASMATI-TEST");

        profileManager.trackingSettings.setTestEnabled(testEnabled);
        // Copying edited into saved makes hasChanges false until the next edit.
        profileManager.savedProperties = Profile.Properties.create(profileManager.editedProperties);

        // A user unregistered before this save gets onRegistered instead of onSaved.
        if (wasRegistered) {
            profileManager.notifySaved();
        } else {
            profileManager.notifyRegistered();
        }
    }
}
