/*
 * Runnable posted to the profile manager's Handler after a failed profile upload; it passes the
 * response text to the listener's onError, doing nothing when no listener is set.
 */
package de.pelridex.dasfest.tracking;

final class ProfileSaveFailureTask implements Runnable {
    private final ProfileSaveCallback callback;
    private final String message;

    private ProfileSaveFailureTask(ProfileSaveCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    public static Runnable create(ProfileSaveCallback callback, String message) {
        return new ProfileSaveFailureTask(callback, message);
    }

    @Override public void run() {
        ProfileManager profileManager = callback.manager;
        profileManager.notifyError(message);
    }
}
