/*
 * Receives the backend reply to the profile upload started by ProfileManager.save, persisting the
 * edited properties and handing the outcome to the manager's Handler.
 */
package de.pelridex.dasfest.tracking;

class ProfileSaveCallback implements ResponseHandler<String, String> {
    final ProfileManager manager;
    final boolean wasRegistered;

    ProfileSaveCallback(ProfileManager manager, boolean wasRegistered) {
        this.manager = manager;
        this.wasRegistered = wasRegistered;
    }

    @Override
    public void onSuccess(String content) {
        manager.saveProperties();
        // wasRegistered tells the task whether to report a plain save or a first registration.
        manager.handler.post(ProfileSaveSuccessTask.create(this, wasRegistered));
    }

    @Override
    public void onFailure(String content) {
        manager.handler.post(ProfileSaveFailureTask.create(this, content));
    }
}
