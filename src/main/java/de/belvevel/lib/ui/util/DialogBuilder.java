/*
 * Builds alert dialogs that are returned unshown: a plain message with OK, and an error that the
 * user must answer. The error dialog passes Retry and Close clicks on to a callback.
 */
package de.belvevel.lib.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.belvevel.R;

/**
 * Builds the app's alert dialogs.
 */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    /**
     * A message with an OK button.
     */
    public static AlertDialog buildMessageDialog(final Context context, final String title, final String msg) {
        // A null listener means OK only dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.label_ok, null)
                .create();
    }

    /**
     * An error with Retry (neutral) and Close (negative).
     */
    public static AlertDialog buildErrorDialog(final Context context, final int headline, final int msg,
            final DialogClickedCallback callback) {
        // Not cancelable, so the back key and outside taps do nothing and the user has to pick
        // Retry or Close.
        return new AlertDialog.Builder(context).setTitle(headline).setMessage(msg).setCancelable(false)
                .setNeutralButton(R.string.label_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The callback is called when the button is clicked, not while building,
                        // so a null callback fails only at that click.
                        callback.onNeutralButtonClicked();
                    }
                })
                .setNegativeButton(R.string.label_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The dialog closes on its own after the click; the callback decides what
                        // comes next.
                        callback.onNegativeButtonClicked();
                    }
                })
                .create();
    }

    /**
     * Told which button of an error dialog was clicked.
     */
    public interface DialogClickedCallback {
        void onNegativeButtonClicked();

        void onNeutralButtonClicked();
    }
}
