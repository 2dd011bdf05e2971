package de.pelridex.dasfest.tracking;

import android.os.Build;
import android.os.Handler;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.HttpFetcher;
import de.pelridex.dasfest.content.PreferenceStore;
import de.pelridex.dasfest.tracking.bean.Profile;
import de.pelridex.dasfest.tracking.testmode.TestModeManager;
import de.pelridex.dasfest.util.JsonConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds two copies: savedProperties is the last value saved, and editedProperties is what the
 * setters change. Only a successful upload writes the edited copy to preferences and copies it
 * into savedProperties. Upload results reach the listener through handler.
 */
public class ProfileManager {
    final TestModeManager trackingSettings = TestModeManager.getInstance();
    /**
     * Created at construction, so the manager must be built on a thread with a looper. Save
     * results are posted here.
     */
    final Handler handler = new Handler();
    /**
     * The properties currently saved to the backend.
     */
    public Profile.Properties savedProperties;
    /**
     * The properties currently being edited. Compared with savedProperties to detect changes.
     */
    public Profile.Properties editedProperties;
    private final JsonConverter serializer = new JsonConverter();
    private final HttpFetcher apiClient;
    private final PreferenceStore preferences;
    private ProfileListener listener;
    private final UserSession session;

    public ProfileManager() {
        apiClient = ContentManager.getInstance().getHttpFetcher();
        preferences = ContentManager.getInstance().getSettings();
        session = UserManager.getInstance();
        loadProperties();
    }

    /**
     * Sets the handicap flag, which indicates the user wants to use the inclusive bathrooms.
     *
     * @param b whether we use an inclusive bathroom
     */
    private void setHandicap(boolean b) {
        editedProperties.handicap = b;
    }

    /**
     * Notifies the listener that the upload of this object to the backend produced an error.
     */
    final void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * Sets the gender of the wearer.
     *
     * @param gender a gender constant
     */
    private void setGender(String gender) {
        editedProperties.gender = gender;
    }

    /**
     * Checks whether the given string is a valid e-mail address.
     *
     * @param input value to be tested
     * @return whether the input is an acceptable e-mail format
     */
    private boolean isValidEmail(String input) {
        Pattern p = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        Matcher m = p.matcher(input);

        return m.matches();
    }

    /**
     * Informs the listener that the property set has been changed by a setter.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Notifies the listener that this user has been registered with the backend.
     */
    final void notifyRegistered() {
        if (listener != null) {
            listener.onRegistered();
        }
    }

    /**
     * Notifies the listener that the upload of this object to the backend succeeded.
     */
    final void notifySaved() {
        if (listener != null) {
            listener.onSaved();
        }
    }

    /**
     * Notifies the listener that this object has reset its data back to defaults.
     */
    private void notifyReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Loads the properties from the {@link PreferenceStore} and initializes both property objects.
     */
    private void loadProperties() {
        savedProperties = new Profile.Properties();
        // Defaults are empty strings, age 0, role -1 and no handicap. isEmpty and reset rely on
        // these same values.
        this.savedProperties.gender = preferences.getStringOr("gender", "");
        this.savedProperties.age = preferences.getInt("age", 0);
        this.savedProperties.toilet = preferences.getStringOr("toilet", "");
        this.savedProperties.handicap = preferences.getBoolean("handicap", false);
        this.savedProperties.role = preferences.getInt("role", -1);
        // foods is persisted as an unordered set, so its order after a reload can differ from the
        // order of selection.
        savedProperties.foods = new ArrayList<>(preferences.getStringSet("foods"));
        this.savedProperties.email = preferences.getStringOr("email", "");
        // otherNeeds is stored as one comma-separated string, so an entry containing a comma comes
        // back as several entries.
        savedProperties.otherNeeds = StringLists.split(preferences.getString("otherNeeds"));
        // The device fields are not persisted. They are read fresh on each load and sent with the
        // profile.
        this.savedProperties.operatingSystem = String.format("Android %s (API %s)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        this.savedProperties.deviceModel = Build.MODEL;
        this.savedProperties.userId = session.getUserId();
        // A separate copy, so that hasChanges can compare the two.
        editedProperties = Profile.Properties.create(savedProperties);
    }

    /**
     * Saves the properties currently stored in {@link #editedProperties} to the settings database.
     */
    final void saveProperties() {
        // The device fields and userId are not written here; loadProperties refreshes them from
        // the build and the session.
        preferences.putString("gender", editedProperties.gender);
        preferences.setInteger("age", editedProperties.age);
        preferences.putString("toilet", editedProperties.toilet);
        preferences.putString("email", editedProperties.email);
        preferences.setBoolean("handicap", editedProperties.handicap);
        preferences.setInteger("role", editedProperties.role);
        preferences.setString("otherNeeds", StringLists.join(editedProperties.otherNeeds));
        preferences.setStringSet("foods", new HashSet<>(editedProperties.foods));
    }

    /**
     * Checks the input fields against what the user entered. Returns an error if one of the fields
     * violates their definition or any other constraints.
     *
     * @return whether the fields are valid, or any errors that have occurred
     */
    private ValidationResult validate() {
        // An empty email is accepted. Age must be from 0 to 150 inclusive. When both checks fail,
        // the email error is reported.
        boolean emailEmpty = editedProperties.email.isEmpty();
        boolean emailValid = isValidEmail(editedProperties.email);
        boolean ageInRange = editedProperties.age >= 0 && editedProperties.age <= 150;

        if (!emailEmpty && !emailValid) return ValidationResult.ERR_EMAIL;
        if (!ageInRange) return ValidationResult.ERR_AGE;
        return ValidationResult.NO_ERR;
    }

    /**
     * Validates the attributes first and, if successful, uploads them to the backend. Returns
     * immediately if a {@link ValidationResult} other than {@link ValidationResult#NO_ERR} is found.
     */
    public ValidationResult save() {
        ValidationResult valid = validate();
        if (valid != ValidationResult.NO_ERR) return valid;
        boolean isUserRegistered = session.isRegistered();
        // Registering first gives the user an id before it goes into the URL and the body. The
        // flag passed to the callback is the registration state read before register is called.
        if (!isUserRegistered) session.register();
        editedProperties.userId = session.getUserId();
        Profile data = new Profile();
        data.properties = editedProperties;
        String content = serializer.toJson(data);
        apiClient.postJson("https://tracking-api.example/api/User/" + editedProperties.userId, content, new ProfileSaveCallback(this, isUserRegistered));

        // Returns NO_ERR once the request is sent. The upload result arrives later through the
        // listener.
        return valid;
    }

    /**
     * Sets the user's role according to the current selection. Role selection is either set to the
     * specified index or cleared if that index is already selected.
     *
     * @param role the index of the chosen role, or -1 to indicate no selection
     */
    public void setRole(int role) {
        // Selecting the current role again clears it to -1.
        if (role != editedProperties.role) {
            editedProperties.role = role;
        } else {
            editedProperties.role = -1;
        }

        notifyChanged();
    }

    /**
     * Registers this specified object as the one event listener this object can have. Invocation
     * clears any previous listener. Set to null to disable listening.
     *
     * @param listener the new status change listener
     */
    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * Adds or removes a food permutation from the current selection. If the permutation is present
     * in the list, remove it. If not, add it.
     *
     * @param food a string specifying the list item
     */
    public void toggleFood(String food) {
        if (editedProperties.foods.contains(food)) {
            editedProperties.foods.remove(food);
        } else {
            editedProperties.foods.add(food);
        }

        notifyChanged();
    }

    /**
     * Assigns the specified list of other user specialties to this object. The list is copied, not
     * referenced.
     *
     * @param list the new specialty selection
     */
    public void setOtherNeeds(List<String> list) {
        // Copied first, as the list may be the one returned by getOtherNeeds, which clear empties.
        list = new ArrayList<>(list);
        editedProperties.otherNeeds.clear();

        if (!list.isEmpty()) {
            editedProperties.otherNeeds.addAll(list);
        }

        notifyChanged();
    }

    /**
     * Uploads the profile with cleared age and e-mail, resets all property fields to their defaults
     * and clears the user session.
     */
    public void reset() {
        // Age and email are cleared before serializing, so the upload carries the profile without
        // them under the current user id. If it fails, that record is stored with the session.
        editedProperties.age = 0;
        editedProperties.email = "";

        Profile data = new Profile();
        data.properties = editedProperties;
        // Captured before the fields are reset below, because the request completes later.
        final String userId = editedProperties.userId;
        final String content = serializer.toJson(data);
        apiClient.postJson("https://tracking-api.example/api/User/" + userId, content, new ResponseHandler<String, String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String response) {
                session.saveUserRecord(userId, content);
            }
        });

        // Runs right after posting, without waiting for the upload result.
        editedProperties.toilet = "";
        editedProperties.gender = "";
        editedProperties.handicap = false;
        editedProperties.foods.clear();
        editedProperties.role = -1;
        editedProperties.otherNeeds.clear();
        editedProperties.userId = null;
        // Both copies are now equal, so hasChanges is false after a reset.
        savedProperties = Profile.Properties.create(editedProperties);

        saveProperties();
        trackingSettings.setTestEnabled(false);
        session.clearSession();
        notifyChanged();
        notifyReset();
    }

    /**
     * Sets the user's age.
     *
     * @param value the inputted value
     */
    public void setAge(int value) {
        editedProperties.age = value;
        notifyChanged();
    }

    /**
     * Sets the user's bathroom option. Setting the same option as the one currently selected simply
     * clears the selection. Any option other than "h" also sets the gender value; "h" sets the
     * handicap flag.
     *
     * @param selection the chosen option, denoted as a string constant in the application
     */
    public void setToilet(String selection) {
        if (!selection.equals(editedProperties.toilet)) {
            editedProperties.toilet = selection;

            if (selection.equals("h")) {
                // A handicap selection clears the gender, and any other selection clears the
                // handicap flag.
                setGender("");
                setHandicap(true);
            } else {
                setGender(selection);
                setHandicap(false);
            }
        } else {
            setGender("");
            setHandicap(false);
            editedProperties.toilet = "";
        }

        notifyChanged();
    }

    /**
     * Returns the user's diet, expressed as a list of string constants. May be empty. Note that the
     * list is a reference - manipulation has direct effects on the attribute.
     *
     * @return the currently selected dietary specialties
     */
    public List<String> getFoods() {
        return editedProperties.foods;
    }

    /**
     * Sets the user's email to the given address. If necessary, the object needs to be saved for
     * this change to make effect in the backend.
     *
     * @param email new attribute value
     */
    public void setEmail(String email) {
        editedProperties.email = email;
        notifyChanged();
    }

    /**
     * Returns the current selection made for the user's bathroom setting. Is an empty string if no
     * value has been selected.
     *
     * @return current selection
     */
    public String getToilet() {
        return editedProperties.toilet;
    }

    /**
     * Returns the specialty selection made by the user. This is a list of string constants.
     *
     * @return currently selected other needs
     */
    public List<String> getOtherNeeds() {
        return editedProperties.otherNeeds;
    }

    /**
     * Returns the user's current role selection, or -1 if no role is selected.
     *
     * @return the currently selected role index
     */
    public int getRole() {
        return editedProperties.role;
    }

    /**
     * Returns the user's current age as stored, or 0 if the user hasn't entered a value.
     *
     * @return current age
     */
    public int getAge() {
        return editedProperties.age;
    }

    /**
     * Returns the user's saved e-mail address. May be empty.
     *
     * @return current email value
     */
    public String getEmail() {
        return editedProperties.email;
    }

    /**
     * Checks whether there is anything set on the object. If all attributes are empty or
     * default-valued, returns true. Otherwise false.
     *
     * @return whether this containing object is empty
     */
    public boolean isEmpty() {
        // Must use the same defaults as loadProperties and reset; otherwise a fresh profile would
        // not count as empty.
        return editedProperties.age == 0 && editedProperties.foods.isEmpty() && editedProperties.gender.isEmpty() && editedProperties.role == -1 && editedProperties.toilet.isEmpty() && editedProperties.email.isEmpty() && editedProperties.otherNeeds.isEmpty() && !editedProperties.handicap;
    }

    public boolean hasChanges() {
        // Compares the edited copy with the last copy that was saved successfully or reset.
        return !savedProperties.equals(editedProperties);
    }

    public interface ProfileListener {
        /**
         * Signifies a field in the profile has been altered by a setter.
         */
        void onChanged();

        /**
         * Signifies the program has been registered with the backend.
         */
        void onRegistered();

        /**
         * Signifies the uploading of any changes has succeeded.
         */
        void onSaved();

        /**
         * Signifies the save operation has failed.
         */
        void onError(String message);

        /**
         * Signifies the object has been reset.
         */
        void onReset();
    }

    public enum ValidationResult {
        NO_ERR,
        ERR_AGE,
        ERR_EMAIL;
    }
}
