/*
 * Builds and shows two alert dialogs and decides whether the first one is needed. Every button
 * goes through a small listener class that dismisses the dialog and then calls the caller's
 * optional callback. The protected-apps dialog carries a checkbox whose listener writes a settings
 * flag, and isProtectedAppsDialogNeeded returns false once that flag is true.
 */
package de.pelridex.dasfest.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.util.AppConstants;

public class ProtectedAppsDialog {
    /**
     * Listener for a confirming answer in a dialog.
     */
    public interface ConfirmListener {
        /** OK */
        void onConfirm();
    }

    /**
     * Listener for a cancelling answer in a dialog.
     */
    public interface CancelListener {
        /** Cancel */
        void onCancel();
    }

    /**
     * The view is inflated without a parent because the builder attaches it through setView.
     * Cancel only dismisses; OK dismisses and then calls confirmListener.
     */
    public static void showProtectedAppsDialog(
            Context context,
            ConfirmListener confirmListener) {

        // inflate dialog view
        View view = View.inflate(context, R.layout.dialog_protected_apps, null);

        // add never show again switch listener
        CheckBox cb = (CheckBox) view.findViewById(R.id.cbNeverShowAgain);

        // The checkbox saves its state at each toggle, whichever button is pressed afterwards.
        cb.setOnCheckedChangeListener(NeverShowAgainListener.getInstance());

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.dialog_protected_apps_title);

        alertDialogBuilder.setView(view);

        alertDialogBuilder.setNegativeButton(
                R.string.dialog_protected_apps_cancel,
                CloseDialogListener.getInstance());

        alertDialogBuilder.setPositiveButton(
                R.string.dialog_protected_apps_ok,
                ProtectedAppsOkListener.create(confirmListener));

        alertDialogBuilder.create().show();
    }

    /**
     * No calls cancelListener and Yes calls confirmListener, each after dismissing; closing the
     * dialog by back press or an outside touch calls neither, since no cancel listener is set on
     * the builder.
     */
    public static void showDataClearDialog(
            Context context,
            ConfirmListener confirmListener,
            CancelListener cancelListener) {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.data_clear);

        alertDialogBuilder.setMessage(R.string.data_delete_question);

        alertDialogBuilder.setNegativeButton(
                R.string.no,
                DataClearNoListener.create(cancelListener));

        alertDialogBuilder.setPositiveButton(
                R.string.yes,
                DataClearYesListener.create(confirmListener));

        alertDialogBuilder.create().show();
    }

    /**
     * All four checks must pass, in this order with short-circuiting: API level M or later, a
     * lower-cased manufacturer match, the AppConstants component resolving, and the never-show
     * flag unset, which defaults to false.
     */
    public static boolean isProtectedAppsDialogNeeded(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.MANUFACTURER.toLowerCase().equals("huawei") &&
                isComponentAvailable(context, AppConstants.huaweiProtectActivity()) &&
                !ContentManager.getInstance().getSettings().getBoolean(
                        "newpref_never_show_protected_apps_dialog",
                        false);
    }

    /**
     * resolveActivity returns null when no activity matches the explicit component, so this tests
     * whether that screen exists on the device.
     */
    private static boolean isComponentAvailable(
            Context context,
            ComponentName componentName) {

        Intent intent = new Intent();

        intent.setComponent(componentName);

        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
