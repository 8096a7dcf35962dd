package de.belvevel.lib.login;

import android.webkit.CookieManager;

/**
 * Works on the cookies that the web view and the API share.
 */
public final class CookieUtil {

    private CookieUtil() {
    }

    /**
     * Deletes the cookies of the session, which ends it for the web view and the API alike.
     */
    public static void deleteSessionCookies() {
        // Runs without waiting; with a null callback, the result is not reported.
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
