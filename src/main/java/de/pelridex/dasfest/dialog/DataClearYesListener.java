/*
 * Positive-button handler for the data-clear dialog: it dismisses the dialog and then calls the
 * confirm callback captured at creation, with one new instance per dialog.
 */
package de.pelridex.dasfest.dialog;

import android.content.DialogInterface;

final class DataClearYesListener implements DialogInterface.OnClickListener {

    private final ProtectedAppsDialog.ConfirmListener confirmListener;

    private DataClearYesListener(
            ProtectedAppsDialog.ConfirmListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    public static DialogInterface.OnClickListener create(
            ProtectedAppsDialog.ConfirmListener confirmListener) {

        return new DataClearYesListener(confirmListener);
    }

    @Override
    public void onClick(
            DialogInterface dialogInterface,
            final int i) {

        dialogInterface.dismiss();

        // With a null callback the press only dismisses the dialog; otherwise the callback always
        // runs after dismissal.
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
