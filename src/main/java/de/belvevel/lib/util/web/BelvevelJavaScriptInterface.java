package de.belvevel.lib.util.web;

import android.webkit.JavascriptInterface;

import de.belvevel.lib.Injector;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.ui.BelvevelFragmentActivity;

import javax.inject.Inject;

/**
 * What the shop's pages call as {@code window.android}. The calls come on a web view thread, so
 * their work is done on the UI thread.
 */
public class BelvevelJavaScriptInterface {

    /**
     * Filled by Injector.inject in the constructor; null before that call.
     */
    @Inject
    UserController userController;

    private final BelvevelFragmentActivity activity;

    public BelvevelJavaScriptInterface(final BelvevelFragmentActivity activity) {
        this.activity = activity;
        // Must run before the page can call setUserData, which needs userController.
        Injector.inject(this);
    }

    /**
     * Shows the page's title in the toolbar.
     */
    @JavascriptInterface
    public void setActivityTitle(final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setToolbarTitleAndLogo(title);
            }
        });
    }

    /**
     * The page's answer to {@code belvevel.hybrid.getUserData()}: stores the logged-in user's
     * credentials and completes the session.
     */
    @JavascriptInterface
    public void setUserData(final String userName, final String password) {
        // Stored on the calling thread before onSessionCompleted is posted, so the session
        // completes with the credentials already in place.
        userController.setUserCredentials(userName, password);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onSessionCompleted();
            }
        });
    }
}
