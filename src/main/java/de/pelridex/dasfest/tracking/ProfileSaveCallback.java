package de.pelridex.dasfest.tracking;

class ProfileSaveCallback implements ResponseHandler<String, String> {
    final ProfileManager manager;
    final boolean isNewUser;

    ProfileSaveCallback(ProfileManager manager, boolean newUser) {
        this.manager = manager;
        isNewUser = newUser;
    }

    @Override
    public void onSuccess(String content) {
        // Preferences are written here, on the response thread, before the in-memory saved copy is
        // updated on the handler thread. Only a successful upload persists edits locally.
        manager.saveProperties();
        manager.handler.post(ProfileSaveSuccessTask.create(this, isNewUser));
    }

    @Override
    public void onFailure(String content) {
        manager.handler.post(ProfileSaveFailureTask.create(this, content));
    }
}
