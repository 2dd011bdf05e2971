package de.pelridex.dasfest.tracking;

import de.pelridex.dasfest.tracking.bean.Profile;

final class ProfileSaveSuccessTask implements Runnable {
    private final ProfileSaveCallback callback;
    private final boolean isNewUser;

    private ProfileSaveSuccessTask(ProfileSaveCallback callback, boolean isNewUser) {
        this.callback = callback;
        this.isNewUser = isNewUser;
    }

    public static Runnable create(ProfileSaveCallback callback, boolean isNewUser) {
        return new ProfileSaveSuccessTask(callback, isNewUser);
    }

    @Override public void run() {
        ProfileManager profileManager = callback.manager;
        // Test mode follows otherNeeds: the marker entry enables it, and its absence disables it.
        boolean testEnabled = profileManager.editedProperties.otherNeeds.contains("BASMATI-TEST");

        profileManager.trackingSettings.setTestEnabled(testEnabled);
        // Copies the edited properties as they are when this runs, so hasChanges returns false
        // afterwards.
        profileManager.savedProperties = Profile.Properties.create(profileManager.editedProperties);

        // The flag is the registration state read in ProfileManager.save before register was
        // called.
        if (isNewUser) {
            profileManager.notifyRegistered();
        } else {
            profileManager.notifySaved();
        }
    }
}
