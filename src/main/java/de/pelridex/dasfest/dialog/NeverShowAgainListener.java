/*
 * Stores the checkbox state at every toggle under the settings key that
 * ProtectedAppsDialog.isProtectedAppsDialogNeeded reads, so a ticked box stops later prompts even
 * if the dialog is then cancelled.
 */
package de.pelridex.dasfest.dialog;

import android.widget.CompoundButton;

import de.pelridex.dasfest.content.ContentManager;

final class NeverShowAgainListener
        implements CompoundButton.OnCheckedChangeListener {
    
    private static final NeverShowAgainListener INSTANCE =
            new NeverShowAgainListener();

    private NeverShowAgainListener() {
        // singleton
    }

    public static CompoundButton.OnCheckedChangeListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        // Unticking writes false, which makes the dialog eligible to appear again.
        ContentManager.getInstance().getSettings().putBoolean(
                "newpref_never_show_protected_apps_dialog",
                isChecked
        );
    }
}
