package sr.amarastha.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a message in a dialog with an Ok button.
 */
public class AlertDialogClass {

    public AlertDialogClass(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }
}
