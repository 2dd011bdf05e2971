/*
 * Negative-button handler for the data-clear dialog: it dismisses the dialog and then calls the
 * cancel callback captured when it was created.
 */
package de.pelridex.dasfest.dialog;

import android.content.DialogInterface;

final class DataClearNoListener implements DialogInterface.OnClickListener {

    private final ProtectedAppsDialog.CancelListener cancelListener;

    private DataClearNoListener(
            ProtectedAppsDialog.CancelListener cancelListener) {

        this.cancelListener = cancelListener;
    }

    public static DialogInterface.OnClickListener create(
            ProtectedAppsDialog.CancelListener cancelListener) {

        return new DataClearNoListener(cancelListener);
    }

    @Override
    public void onClick(
            DialogInterface dialogInterface,
            final int i) {

        dialogInterface.dismiss();

        // A null callback is allowed; the press then only dismisses the dialog, like
        // CloseDialogListener.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
