/*
 * Positive-button handler for the protected-apps dialog: it dismisses the dialog and then runs the
 * caller's confirm callback, behaving the same as DataClearYesListener.
 */
package de.pelridex.dasfest.dialog;

import android.content.DialogInterface;

final class ProtectedAppsOkListener implements DialogInterface.OnClickListener {

    private final ProtectedAppsDialog.ConfirmListener confirmListener;

    private ProtectedAppsOkListener(
            ProtectedAppsDialog.ConfirmListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    public static DialogInterface.OnClickListener create(
            ProtectedAppsDialog.ConfirmListener confirmListener) {
        
        return new ProtectedAppsOkListener(confirmListener);
    }

    @Override
    public void onClick(
            DialogInterface dialogInterface,
            final int i) {

        dialogInterface.dismiss();

        // confirmListener may be null, because showProtectedAppsDialog passes on whatever it
        // received; the press then only dismisses.
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
