package de.pelridex.dasfest.tracking;

/**
 * The user identity shared by tracking and profile uploads. ProfileManager.reset calls
 * clearSession.
 */
public interface UserSession {
    /**
     * The id sent with every point batch and used in the profile URL.
     */
    String getUserId();

    /**
     * Checks whether the user already has a registered ID.
     *
     * @return whether the user already has a registered ID
     */
    boolean isRegistered();

    /**
     * Registers the user with the backend.
     */
    void register();

    /**
     * Stores a user record locally.
     *
     * @param id          the user's ID
     * @param profileJson the serialized profile
     */
    void saveUserRecord(String id, String profileJson);

    /**
     * Deactivates the current session.
     */
    void clearSession();
}
