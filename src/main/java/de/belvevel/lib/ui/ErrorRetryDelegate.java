package de.belvevel.lib.ui;

/**
 * Retries what failed when the user presses Retry in an error dialog.
 */
public interface ErrorRetryDelegate {

    /**
     * Called when the user asks to try again; it should repeat the step that failed.
     */
    void onErrorRetry();
}
