/*
 * Shows the participation screen: an information text, a participate/tracking button and a profile
 * form (toilet choice, role, food tags, other needs, age, email) backed by a ProfileManager
 * presenter. Form edits flow from click listeners and text watchers into the presenter, and the
 * presenter reports back through the ProfileListener methods, which redraw selections, end the
 * loading state and, after a register or save, start the location flow. That flow in
 * handleTrackingResult first requires GPS to be on, otherwise opening the location settings whose
 * result re-enters through onActivityResult with request codes 100 to 102. It then requires the
 * fine location permission, and finally stores the tracking flag and starts tracking in the
 * background. The presenter and tracker are created in onViewCreated, after onCreateView has bound
 * every view, and refreshState then chooses between the bare participate button and the filled
 * form.
 */
package de.pelridex.dasfest.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.pelridex.dasfest.ProtectedAppsActivity;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.dialog.ProtectedAppsDialog;
import de.pelridex.dasfest.tracking.AnalyticsStarter;
import de.pelridex.dasfest.tracking.ProfileManager;
import de.pelridex.dasfest.tracking.StringLists;
import de.pelridex.dasfest.tracking.TrackingRepository;
import de.pelridex.dasfest.tracking.UserManager;
import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.util.PermissionManager;
import de.pelridex.dasfest.util.SimpleTextWatcher;
import de.pelridex.dasfest.util.TypefaceCache;

import java.util.List;

/**
 * Keeps every form view in a field so the listeners, the presenter callbacks and the helper tasks
 * in this package can restyle them; scrollView and informationText are package-visible because
 * ScrollToBottomTask reads them.
 */
public class ParticipationFragment extends Fragment implements ProfileManager.ProfileListener {
    ScrollView scrollView;
    TextView participateButton;
    TextView informationText;
    View formLayout;
    /**
     * Used when tracking is started from the tracking button with request code 102; unlike the
     * other callbacks, its failure shows only the permission-denied text.
     */
    ParticipationCallback permissionCallback = new ParticipationCallback() {

        @Override
        public void onSuccess() {
            Toast.makeText(getActivity(), R.string.tracking_started, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure() {
            Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
        }
    };
    private TextView clearDataButton;
    private TextView saveButton;
    private TextView testModeText;
    private TextView womenButton;
    private TextView menButton;
    private TextView handicapButton;
    private TextView visitorButton;
    private TextView employeeButton;
    private TextView foodsButton;
    private TextView drinksButton;
    private TextView veganButton;
    private TextView vegetarianButton;
    private TextView lactoseFreeButton;
    private TextView glutenFreeButton;
    private TextView traditionalButton;
    private EditText otherNeedsInput;
    private EditText ageInput;
    private EditText emailInput;
    private LinearLayout saveDataLayout;
    private ProgressBar progressBar;
    private SharedPreferenceStore preferences;
    ProfileManager presenter;
    TrackingRepository tracker;
    /**
     * On confirm the tracker's data is cleared, the presenter reset and tracking switched off;
     * cancelling only shows a toast and changes nothing.
     */
    private View.OnClickListener clearDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            ProtectedAppsDialog.showDataClearDialog(getActivity(),
                    new ProtectedAppsDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            tracker.clear();
                            presenter.reset();
                            disableTracking();
                        }
                    }, new ProtectedAppsDialog.CancelListener() {

                        @Override
                        public void onCancel() {
                            Toast.makeText(getActivity(), R.string.data_delete_canceled, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }

    };
    private View.OnClickListener saveDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            // The save layout is disabled and shows the loading text before save runs;
            // setLoading(false) comes later from onChanged, onRegistered, onSaved or onError in
            // this class.
            setLoading(true);
            ProfileManager.ValidationResult status = presenter.save();
            // Only the two validation errors get a toast here; any other result shows nothing from
            // this switch.
            switch (status) {
                case ERR_EMAIL:
                    Toast.makeText(getActivity(), R.string.wrong_email_format, Toast.LENGTH_SHORT).show();
                    break;
                case ERR_AGE:
                    Toast.makeText(getActivity(), R.string.invalid_age, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Each of the three buttons maps to a one-letter toilet code that updateSelections matches to
     * select the right button; other view ids are ignored.
     */
    private View.OnClickListener genderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.tvWomen:
                    presenter.setToilet("f");
                    break;
                case R.id.tvMen:
                    presenter.setToilet("m");
                    break;
                case R.id.tvHandicap:
                    presenter.setToilet("h");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Visitor maps to role 2 and employee to role 0, the same values updateSelections checks when
     * it redraws the two buttons.
     */
    private View.OnClickListener visitorListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            switch (v.getId()) {
                case R.id.tvVisitor:
                    presenter.setRole(2);
                    break;
                case R.id.tvEmployee:
                    presenter.setRole(0);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener foodListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            // The view's tag names the food entry, for example "vegan"; the same tag is used by
            // getIconId to find the button's icon and is compared by updateSelections with the
            // presenter's food list.
            String tag = (String) v.getTag();
            presenter.toggleFood(tag);
        }
    };
    private SimpleTextWatcher otherNeedsWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change re-splits the whole field with StringLists.split and hands the new
            // list to the presenter.
            List<String> otherNeeds = StringLists.split(s.toString());
            presenter.setOtherNeeds(otherNeeds);
        }
    };
    private SimpleTextWatcher ageWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that is empty, not a number or outside the int range stores 0, so "" or "abc"
            // give 0 and "25" gives 25; resetFormFields shows an age of 0 as an empty field.
            try {
                presenter.setAge(Integer.parseInt(s.toString()));
            } catch (NumberFormatException nfe) {
                presenter.setAge(0);
            }
        }
    };
    private SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            presenter.setEmail(s.toString());
        }
    };
    /**
     * Used after a first registration with request code 100; on failure showMessage builds the
     * register-success text followed by the permission-denied text.
     */
    private ParticipationCallback participateCallback = new ParticipationCallback() {

        @Override
        public void onSuccess() {
            String message = String.format("%s %s", getString(R.string.register_success),
                    getString(R.string.tracking_started));
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure() {
            showMessage(R.string.register_success);
        }
    };
    /**
     * Used after saving an existing profile with request code 101; on failure the toast reads the
     * update-success text followed by the permission-denied text.
     */
    private ParticipationCallback updateCallback = new ParticipationCallback() {

        @Override
        public void onSuccess() {
            Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure() {
            showMessage(R.string.update_success);
        }
    };
    /**
     * Builds a drawable name from the tag and looks it up in the app package under the "drawable"
     * type, e.g. tag "vegan" gives "ic_vegan_selected" when selected and "ic_vegan" otherwise;
     * getIdentifier returns 0 when no such resource exists.
     */
    private int getIconId(Context context, String tag, boolean selected) {
        String name = String.format("ic_%s%s", tag, selected ? "_selected" : "");

        return context.getResources().getIdentifier(name, Drawable.class.getSimpleName().toLowerCase(),
                context.getPackageName());
    }

    public static ParticipationFragment newInstance() {
        return new ParticipationFragment();
    }

    /**
     * Cancelling or pressing the negative button counts as a denial; opening the settings starts
     * them with the caller's request code so onActivityResult can resume the same flow.
     */
    private void showLocationSettingsDialog(final int requestCode) {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.location_settings_question)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onLocationDenied();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLocationDenied();
                    }
                })
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, requestCode);
                    }
                })
                .create()
                .show();
    }

    /**
     * GPS must be on before the permission is asked; if it is off the settings dialog runs, and
     * after the user returns onActivityResult calls this again with the same code, so the dialog
     * reappears until GPS is on or the user declines.
     */
    private void handleTrackingResult(int requestCode, ParticipationCallback callback) {
        boolean locationServicesGranted = AnalyticsStarter.getInstance().isGpsEnabled();
        if (!locationServicesGranted) {
            showLocationSettingsDialog(requestCode);
        } else {
            requestLocationPermission(callback);
        }
    }

    /**
     * Gives all fifteen buttons and the eight section labels the custom font; it runs from
     * onCreateView after every field has been bound.
     */
    private void styleButtons(View view) {
        TextView[] buttons = new TextView[] {
                participateButton, clearDataButton,
                saveButton, womenButton,
                menButton, handicapButton,
                visitorButton, employeeButton,
                foodsButton, drinksButton,
                veganButton, vegetarianButton,
                lactoseFreeButton, glutenFreeButton,
                traditionalButton
        };
        applyFont(buttons);
        int[] labelIds = new int[] {
                R.id.tvHelpUs, R.id.tvToilet,
                R.id.tvAttendeeType, R.id.tvFoodsDrinks,
                R.id.tvFoodTypes, R.id.tvOtherNeeds,
                R.id.tvAge, R.id.tvEmail
        };

        for (int id : labelIds) {
            applyFont((TextView) view.findViewById(id));
        }

    }

    /**
     * Selected style: the tag's "_selected" icon on top, white text and the filled button
     * background.
     */
    private void selectButton(TextView textView) {
        Drawable icon = getActivity().getResources().getDrawable(
                getIconId(getActivity(), (String) textView.getTag(), true));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.selector_form_button);
    }

    /**
     * If the permission is already granted, tracking starts at once; otherwise the request uses
     * code 100 and counts as success only when exactly one permission was granted and none denied.
     */
    private void requestLocationPermission(final ParticipationCallback callback) {
        boolean alreadyAllowed = PermissionManager.getInstance().isPermissionGranted(
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (alreadyAllowed) {
            enableTracking(callback);
            updateTrackingButton();
        } else {
            PermissionManager.getInstance().requestPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION, 100, new PermissionManager.PermissionCallback() {

                        @Override
                        public void onResult(List granted, List denied) {
                            if (granted.size() == 1 && denied.size() == 0) {
                                enableTracking(callback);
                            } else if (callback != null) {
                                callback.onFailure();
                            }
                            // The button is redrawn after either outcome so its label and the
                            // form's enabled state follow tracker.isTrackingEnabled().
                            updateTrackingButton();
                        }
                    });
        }
    }

    /**
     * The form's controls follow the tracking state; enabling goes through setLoading(false) so
     * the save layout is enabled only when the presenter has changes, while disabling turns it off
     * directly.
     */
    private void setFormEnabled(boolean enabled) {
        View[] controls = new View[] {
                womenButton, menButton,
                handicapButton, visitorButton,
                employeeButton, foodsButton,
                drinksButton, veganButton,
                vegetarianButton, lactoseFreeButton,
                glutenFreeButton, traditionalButton,
                otherNeedsInput, ageInput,
                emailInput
        };
        setViewsEnabled(enabled, controls);
        if (enabled) {
            setLoading(false);
        } else {
            setViewsEnabled(false, saveDataLayout);
        }
    }

    private void setViewsEnabled(boolean enabled, View... views) {
        // Disabled views are drawn at 40% opacity as well as being made unclickable.
        float alpha = enabled ? 1f : 0.4f;
        for (View view : views) {
            view.setAlpha(alpha);
            view.setEnabled(enabled);
        }
    }

    /**
     * Fetches the font through TypefaceCache on each call and sets it on every given view.
     */
    private void applyFont(TextView... views) {
        final Typeface normalFont = TypefaceCache.getTypeface(getContext(),
                "fonts/hallo_sans-webfont.ttf");
        for (TextView view : views) {
            view.setTypeface(normalFont);
        }
    }

    /**
     * A msgResId of -1 shows only the permission-denied text; any other id is put in front of it,
     * e.g. the register-success text, a space, then the permission-denied text.
     */
    private void showMessage(int msgResId) {
        String permissionDenied = getString(R.string.permission_denied);
        if (msgResId != -1) {
            permissionDenied = getString(msgResId) + " " + permissionDenied;
        }
        Toast.makeText(getActivity(), permissionDenied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unselected style: the plain icon, the text colour list parsed from the stroke-text XML and
     * the outlined background; if parsing throws, the text colour is left as it was.
     */
    private void deselectButton(TextView textView) {
        Drawable icon = getActivity().getResources().getDrawable(
                getIconId(getActivity(), (String) textView.getTag(), false));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        try (XmlResourceParser xpp = getResources().getXml(R.xml.selector_form_button_stroke_text)) {
            ColorStateList textColors = ColorStateList.createFromXml(getResources(), xpp);
            textView.setTextColor(textColors);
        } catch (Exception e) {
            // ignore
        }
        textView.setBackgroundResource(R.drawable.selector_form_button_stroke);
    }

    /**
     * The flag is stored and the start task queued on AsyncTask's shared executor; the callback's
     * onSuccess runs right away, without waiting for the task.
     */
    private void enableTracking(ParticipationCallback callback) {
        preferences.putBoolean("newpref_tracking_enabled", true);
        AsyncTask.execute(StartTrackingTask.getInstance());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Loading shows the progress bar and loading label and disables the save layout; ending it
     * restores the label and enables the layout only if presenter.hasChanges() returns true.
     */
    private void setLoading(boolean showProgress) {
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setText(R.string.loading);
            setViewsEnabled(false, saveDataLayout);
        } else {
            progressBar.setVisibility(View.GONE);
            saveButton.setText(R.string.data_save);
            setViewsEnabled(presenter.hasChanges(), saveDataLayout);
        }
    }

    /**
     * The watchers are detached while the fields are written so the text set here is not fed back
     * into the presenter, and are attached again at the end.
     */
    private void resetFormFields(boolean clear) {
        otherNeedsInput.removeTextChangedListener(otherNeedsWatcher);
        ageInput.removeTextChangedListener(ageWatcher);
        emailInput.removeTextChangedListener(emailWatcher);
        // With clear set, all three fields are emptied; otherwise they are filled from the
        // presenter, with an age of 0 shown as an empty field.
        if (clear) {
            otherNeedsInput.getText().clear();
            ageInput.getText().clear();
            emailInput.getText().clear();
        } else {
            ageInput.setText(presenter.getAge() != 0 ? Integer.toString(presenter.getAge()) : "");
            emailInput.setText(presenter.getEmail());
            // The other-needs field is filled from the list returned by getOtherNeeds, joined by
            // StringLists.join.
            otherNeedsInput.setText(StringLists.join(presenter.getOtherNeeds()));
        }

        otherNeedsInput.addTextChangedListener(otherNeedsWatcher);
        ageInput.addTextChangedListener(ageWatcher);
        emailInput.addTextChangedListener(emailWatcher);
    }

    /**
     * Reads the information text through ContentManager and keeps the layout's own text when null
     * comes back; it also stores the view in informationText, which ScrollToBottomTask uses as its
     * scroll target.
     */
    private void loadInformation() {
        final String content = ContentManager.getInstance().readFile("basmati_participate.txt");
        informationText = (TextView) scrollView.findViewById(R.id.tvInformation);
        applyFont(informationText);
        if (content != null) {
            informationText.setText(content);
        }
    }

    /**
     * A registered user gets the filled form: onChanged syncs the selections, resetFormFields
     * copies the presenter values, updateTrackingButton enables or disables the form by tracking
     * state and updateUserId handles the test-mode id; anyone else sees only the participate
     * button.
     */
    private void refreshState() {
        setLoading(false);
        boolean datasetExists = UserManager.getInstance().isRegistered();
        if (datasetExists) {
            clearDataButton.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.VISIBLE);
            onChanged();
            resetFormFields(false);
            updateTrackingButton();
            updateUserId();
        } else {
            showParticipateButton();
        }
    }

    /**
     * Shows the protected-apps dialog only when ProtectedAppsDialog reports it is needed;
     * confirming opens ProtectedAppsActivity.
     */
    final void checkProtectedApps() {
        boolean showDialog = ProtectedAppsDialog.isProtectedAppsDialogNeeded(getContext());
        if (showDialog) {
            ProtectedAppsDialog.showProtectedAppsDialog(getContext(), new ProtectedAppsDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    startActivity(new Intent(getContext(), ProtectedAppsActivity.class));
                }
            });
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view nothing
     * happens.
     */
    final void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Filled button style for a user without a profile; a click hides the button, reveals the form
     * and posts the scroll so it runs later on the UI thread, after the visibility change.
     */
    private void showParticipateButton() {
        participateButton.setBackgroundResource(R.drawable.selector_form_button);
        participateButton.setTextColor(Color.WHITE);
        participateButton.setText(R.string.participate);
        participateButton.setVisibility(View.VISIBLE);
        participateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                participateButton.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                formLayout.post(ScrollToBottomTask.create(ParticipationFragment.this));
                checkProtectedApps();
            }
        });
    }

    /**
     * Each call replaces the click listener, so the button always acts on the state read here from
     * tracker.isTrackingEnabled().
     */
    final void updateTrackingButton() {
        participateButton.setVisibility(View.VISIBLE);
        boolean trackingEnabled = tracker.isTrackingEnabled();
        // While tracking runs the button stops it and the form stays editable; otherwise the
        // button starts the location flow with request code 102 and the form is greyed out.
        if (trackingEnabled) {
            participateButton.setText(R.string.stop_tracking);
            participateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The stop click stores the flag and queues the stop task, then redraws this
                    // button so the new listener matches the new state.
                    disableTracking();
                    Toast.makeText(getActivity(), R.string.tracking_stopped, Toast.LENGTH_LONG).show();
                    updateTrackingButton();
                }
            });
            setFormEnabled(true);
        } else {
            participateButton.setText(R.string.start_tracking);
            participateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleTrackingResult(102, permissionCallback);
                }
            });
            setFormEnabled(false);
        }
        // Both states use the outlined style, unlike the filled style set by
        // showParticipateButton.
        styleOutlineButton();
    }

    /**
     * If the colour list XML fails to parse, the text falls back to the primaryDark colour.
     */
    private void styleOutlineButton() {
        participateButton.setBackgroundResource(R.drawable.selector_form_button_stroke);
        try (XmlResourceParser xpp = getResources().getXml(R.xml.selector_form_button_stroke_text)) {
            ColorStateList textColors = ColorStateList.createFromXml(getResources(), xpp);
            participateButton.setTextColor(textColors);
        } catch (Exception e) {
            participateButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryDark));
        }
    }

    /**
     * The user id line is shown only while test mode is on.
     */
    private void updateUserId() {
        if (TestMode.isTestEnabled()) {
            String userId = "UserId: " + UserManager.getInstance().getUserId();
            testModeText.setText(userId);
            testModeText.setVisibility(View.VISIBLE);
        } else {
            testModeText.setVisibility(View.GONE);
        }
    }

    private void updateSelections() {
        // Exactly one toilet button is selected for "f", "m" or "h"; any other code deselects all
        // three.
        switch (presenter.getToilet()) {
            case "f":
                selectButton(womenButton);
                deselectButton(menButton);
                deselectButton(handicapButton);
                break;
            case "m":
                selectButton(menButton);
                deselectButton(womenButton);
                deselectButton(handicapButton);
                break;
            case "h":
                selectButton(handicapButton);
                deselectButton(menButton);
                deselectButton(womenButton);
                break;
            default:
                deselectButton(womenButton);
                deselectButton(menButton);
                deselectButton(handicapButton);
                break;
        }
        // Roles 2 and 0 select one of the two buttons; roles 1 and 3 leave both buttons as they
        // are; any other value deselects both.
        switch (presenter.getRole()) {
            case 2:
                selectButton(visitorButton);
                deselectButton(employeeButton);
                break;
            case 0:
                selectButton(employeeButton);
                deselectButton(visitorButton);
                break;
            case 1:
            case 3:
                break;
            default:
                deselectButton(visitorButton);
                deselectButton(employeeButton);
                break;
        }
        // Each food button is selected only when its string is in the presenter's food list, which
        // foodListener fills from the buttons' tags.
        List<String> actualFoods = presenter.getFoods();
        if (actualFoods.contains("foods")) {
            selectButton(foodsButton);
        } else {
            deselectButton(foodsButton);
        }

        if (actualFoods.contains("drinks")) {
            selectButton(drinksButton);
        } else {
            deselectButton(drinksButton);
        }

        if (actualFoods.contains("vegan")) {
            selectButton(veganButton);
        } else {
            deselectButton(veganButton);
        }

        if (actualFoods.contains("vegetarian")) {
            selectButton(vegetarianButton);
        } else {
            deselectButton(vegetarianButton);
        }

        if (actualFoods.contains("lactose_free")) {
            selectButton(lactoseFreeButton);
        } else {
            deselectButton(lactoseFreeButton);
        }

        if (actualFoods.contains("gluten_free")) {
            selectButton(glutenFreeButton);
        } else {
            deselectButton(glutenFreeButton);
        }

        if (actualFoods.contains("traditional")) {
            selectButton(traditionalButton);
        } else {
            deselectButton(traditionalButton);
        }
    }

    /**
     * Runs when the user declines the location settings dialog; redraws the tracking button and
     * shows the location error.
     */
    final void onLocationDenied() {
        updateTrackingButton();
        Toast.makeText(getActivity(), R.string.location_permission_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only stores the flag and queues the stop task; the stop-button click redraws the button
     * itself after calling this.
     */
    final void disableTracking() {
        preferences.putBoolean("newpref_tracking_enabled", false);
        AsyncTask.execute(StopTrackingTask.getInstance());
    }

    @Override
    public void onError(String message) {
        // Ends the loading state, shows a generic error toast and logs the message under the
        // "Participation" tag.
        setLoading(false);
        Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        Log.d("Participation", "userDataError: " + message);
    }

    @Override
    public void onChanged() {
        // An empty presenter clears the text fields without the watchers firing; then loading ends
        // and the selections are redrawn.
        if (presenter.isEmpty()) {
            resetFormFields(true);
        }
        setLoading(false);
        updateSelections();
    }

    @Override
    public void onRegistered() {
        // After a first registration the clear button appears and the location flow starts with
        // request code 100.
        clearDataButton.setVisibility(View.VISIBLE);
        updateUserId();
        setLoading(false);
        handleTrackingResult(100, participateCallback);
    }

    @Override
    public void onSaved() {
        // After a save the same steps run with request code 101 and the update callback.
        clearDataButton.setVisibility(View.VISIBLE);
        updateUserId();
        setLoading(false);
        handleTrackingResult(101, updateCallback);
    }

    @Override
    public void onReset() {
        // After a reset the form is hidden, the participate button shown again and the form
        // re-enabled so it is usable when next opened.
        clearDataButton.setVisibility(View.INVISIBLE);
        formLayout.setVisibility(View.GONE);
        updateUserId();
        showParticipateButton();
        setFormEnabled(true);
        Toast.makeText(getActivity(), R.string.data_deleted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 to 102 come back from the location settings and re-run
        // handleTrackingResult with the matching callback; every result, unknown codes included,
        // then redraws the tracking button.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                handleTrackingResult(requestCode, participateCallback);
                break;
            case 101:
                handleTrackingResult(requestCode, updateCallback);
                break;
            case 102:
                handleTrackingResult(requestCode, permissionCallback);
                break;
        }
        updateTrackingButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the settings store first, then binds all views, styles them and loads the
        // information text; the presenter and tracker do not exist yet at this point.
        preferences = ContentManager.getInstance().getSettings();
        View rootView = inflater.inflate(R.layout.fragment_participation, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        participateButton = (TextView) rootView.findViewById(R.id.btnParticipate);
        otherNeedsInput = (EditText) rootView.findViewById(R.id.etOtherNeeds);
        ageInput = (EditText) rootView.findViewById(R.id.etAge);
        emailInput = (EditText) rootView.findViewById(R.id.etEmail);
        clearDataButton = (TextView) rootView.findViewById(R.id.btnClearData);
        saveButton = (TextView) rootView.findViewById(R.id.btnSaveData);
        testModeText = (TextView) rootView.findViewById(R.id.tvTestMode);
        womenButton = (TextView) rootView.findViewById(R.id.tvWomen);
        menButton = (TextView) rootView.findViewById(R.id.tvMen);
        handicapButton = (TextView) rootView.findViewById(R.id.tvHandicap);
        visitorButton = (TextView) rootView.findViewById(R.id.tvVisitor);
        employeeButton = (TextView) rootView.findViewById(R.id.tvEmployee);
        foodsButton = (TextView) rootView.findViewById(R.id.tvFoods);
        drinksButton = (TextView) rootView.findViewById(R.id.tvDrinks);
        veganButton = (TextView) rootView.findViewById(R.id.tvVegan);
        vegetarianButton = (TextView) rootView.findViewById(R.id.tvVegetarian);
        lactoseFreeButton = (TextView) rootView.findViewById(R.id.tvLactoseFree);
        glutenFreeButton = (TextView) rootView.findViewById(R.id.tvGlutenFree);
        traditionalButton = (TextView) rootView.findViewById(R.id.tvTraditional);
        saveDataLayout = (LinearLayout) rootView.findViewById(R.id.layoutSaveData);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarSaveData);
        formLayout = rootView.findViewById(R.id.layoutForm);
        styleButtons(rootView);
        loadInformation();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Creates the tracker and presenter before attaching listeners and watchers; refreshState
        // must come last because setLoading reads presenter.hasChanges() and the form is filled
        // from presenter values.
        super.onViewCreated(view, savedInstanceState);
        tracker = new TrackingRepository(getContext());
        presenter = new ProfileManager();
        presenter.setListener(this);
        womenButton.setOnClickListener(genderListener);
        menButton.setOnClickListener(genderListener);
        handicapButton.setOnClickListener(genderListener);
        visitorButton.setOnClickListener(visitorListener);
        employeeButton.setOnClickListener(visitorListener);
        foodsButton.setOnClickListener(foodListener);
        drinksButton.setOnClickListener(foodListener);
        veganButton.setOnClickListener(foodListener);
        vegetarianButton.setOnClickListener(foodListener);
        lactoseFreeButton.setOnClickListener(foodListener);
        glutenFreeButton.setOnClickListener(foodListener);
        traditionalButton.setOnClickListener(foodListener);
        clearDataButton.setOnClickListener(clearDataListener);
        saveDataLayout.setOnClickListener(saveDataListener);
        otherNeedsInput.addTextChangedListener(otherNeedsWatcher);
        ageInput.addTextChangedListener(ageWatcher);
        emailInput.addTextChangedListener(emailWatcher);
        refreshState();
    }

    /**
     * Outcome of the tracking start flow: onSuccess after tracking is enabled, onFailure when the
     * location permission request is not fully granted.
     */
    interface ParticipationCallback {
        void onSuccess();

        void onFailure();
    }
}
