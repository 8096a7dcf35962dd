/*
 * Click handler that, on each click, asks the backend dialog controller held by the given
 * SplashActivity to start backend selection.
 */
package de.belvevel.lib.ui;

import android.view.View;

/**
 * Starts the backend selection on click.
 */
class BackendSelectionListener implements View.OnClickListener {

    final SplashActivity splashActivity;

    BackendSelectionListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View v) {
        splashActivity.backendDialogController.startBackendSelection();
    }
}
