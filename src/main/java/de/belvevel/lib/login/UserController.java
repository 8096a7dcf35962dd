/*
 * Stores the user name and password in a private preferences file named "user", where they can be
 * read back, checked for completeness and removed together.
 */
package de.belvevel.lib.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's credentials, which the web page hands over after a login.
 */
public class UserController {

    private static final String PREFERENCES = "user";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    /**
     * Opened once in the constructor and used by every read and write.
     */
    private final SharedPreferences preferences;

    public UserController(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setUserCredentials(final String userName, final String password) {
        // apply() writes in the background; the values can be read back at once.
        preferences.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    public String getUserName() {
        // Null when no name has been stored, unlike getSafeUserName.
        return preferences.getString(KEY_USER_NAME, null);
    }

    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    /**
     * @return the user name, or an empty one when none is stored
     */
    public String getSafeUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public boolean hasCredentials() {
        // Needs both values; a name stored without a password counts as no credentials.
        return getUserName() != null && getPassword() != null;
    }

    public void clearUserCredentials() {
        // Removes both keys in one edit, so one is never left without the other.
        preferences.edit().remove(KEY_USER_NAME).remove(KEY_PASSWORD).apply();
    }
}
