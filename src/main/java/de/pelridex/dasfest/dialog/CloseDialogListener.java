/*
 * Dismisses the dialog on any button press and does nothing else; it holds no state, so one static
 * instance is shared by every dialog that uses it.
 */
package de.pelridex.dasfest.dialog;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    private static final CloseDialogListener INSTANCE =
            new CloseDialogListener();
    
    private CloseDialogListener() {
        // singleton
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(
            DialogInterface dialogInterface,
            final int i) {

        dialogInterface.dismiss();
    }
}
