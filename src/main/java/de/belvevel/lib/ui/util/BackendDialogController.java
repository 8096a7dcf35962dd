/*
 * Shows the backends from a string array. Choosing one stores it as the backend root, starts the
 * splash screen and finishes the current activity.
 */
package de.belvevel.lib.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.IntentUtil;

/**
 * Lets the tester choose the backend, then starts the app again against it.
 */
public class BackendDialogController {

    private final Activity activity;
    /**
     * Kept so that isBackendDialogShown can ask about it; null until the selection is first shown.
     */
    private AlertDialog dialog;

    public BackendDialogController(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the backends of the array resource.
     */
    public void startBackendSelection() {
        // Final, because the click listener reads it.
        final String[] backends = activity.getResources().getStringArray(R.array.backends);
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.label_backend_selection)
                .setItems(backends, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // which is the index of the tapped row, so it picks the matching backend.
                        UrlUtil.setUrl(backends[which]);
                        activity.startActivity(IntentUtil.buildSplashIntent(activity));
                        // Finishing leaves the splash screen to start the app again against the
                        // new backend.
                        activity.finish();
                    }
                })
                .show();
    }

    public boolean isBackendDialogShown() {
        // False before the first selection and once the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }
}
