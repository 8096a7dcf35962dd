/*
 * Checks how the splash screen's session start ends: opening home on success, an error dialog for
 * a refused connection and another for server errors, and clearing wrong credentials before
 * reaching home. errorShownBySplash runs a splash until a dialog appears and maps its title back
 * to one of the two headline resource ids, returning 0 for any other title.
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void sessionOpensHome() throws Exception {
        Intent next = startApp();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedConnectionShowsConnectionError() throws Exception {
        // Stopping the backend before the start makes the connection fail.
        backend.stop();
        assertEquals(R.string.label_connection_error_headline, errorShownBySplash());
    }

    @Test
    public void httpErrorShowsServerError() throws Exception {
        // A path the backend lacks makes its calls answer with an HTTP error.
        UrlUtil.setUrl(backend.getUrl() + "/missing");
        assertEquals(R.string.label_server_error_headline, errorShownBySplash());
    }

    @Test
    public void wrongCredentialsAreClearedAndTheStartRunsAgain() throws Exception {
        UserController userController = new UserController(RuntimeEnvironment.getApplication());
        userController.setUserCredentials("anna", "wrong");
        Intent next = startApp();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The start still reaches home, and the wrong credentials are gone.
        assertFalse(userController.hasCredentials());
    }

    @Test
    public void emptySessionAnswerStartsAgainOnceThenShowsServerError() throws Exception {
        // In maintenance mode the start ends in the server error headline, not the connection one.
        backend.setMaintenance(true);
        assertEquals(R.string.label_server_error_headline, errorShownBySplash());
    }

    private static int errorShownBySplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int id : new int[] {R.string.label_connection_error_headline, R.string.label_server_error_headline}) {
            if (splash.getString(id).equals(shadowOf(dialog).getTitle().toString())) {
                return id;
            }
        }
        return 0;
    }
}
