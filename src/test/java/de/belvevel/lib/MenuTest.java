/*
 * Checks the home screen's options menu: which items show for each kind of page, what each item
 * does, and how the camera and scan items ask for permissions and act on the answers. Pages are
 * entered through showPage, which runs the web view client's start and finish, so the menu is
 * recomputed for the new URL. Scripts the activity runs arrive in PageWebView.scripts without
 * changing the page URL. Permission answers are delivered to onRequestPermissionsResult by hand:
 * request code 0 for the scan's camera request, and 1 for the camera's two permissions.
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.Menu;
import android.webkit.WebView;

import com.google.zxing.integration.android.IntentIntegrator;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.photoupload.PhotoUploadHowToActivity;
import de.belvevel.lib.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void itemsFitTheSection() throws Exception {
        HomeActivity home = home();
        int[] items = {R.id.action_photo, R.id.action_photo_camera, R.id.action_photo_gallery, R.id.action_basket,
            R.id.action_search, R.id.action_scan};
        String[] paths = {"shop/cats/12345", "customerpicturedisplay/12345", "shop/cats"};
        // Rows follow paths and columns follow items: a product page shows only the photo item, a
        // customer picture page shows camera and gallery, and a category page shows basket, search
        // and scan.
        boolean[][] visible = {{true, false, false, false, false, false}, {false, true, true, false, false, false},
            {false, false, false, true, true, true}};
        for (int p = 0; p < paths.length; p++) {
            showPage(home, UrlUtil.getBaseUrl() + paths[p]);
            Menu menu = shadowOf(home).getOptionsMenu();
            for (int i = 0; i < items.length; i++) {
                // The message names the path and the item index, so a failure points at one cell
                // of the table.
                assertEquals(paths[p] + " " + i, visible[p][i], menu.findItem(items[i]).isVisible());
            }
        }
    }

    @Test
    public void itemsDoTheirJobs() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        showPage(home, UrlUtil.getBaseUrl());
        PageWebView page = showPage(home, UrlUtil.getBaseUrl() + "shop/cats");
        shadowOf(home).clickMenuItem(R.id.action_basket);
        assertEquals(backend.getUrl() + "/basket", webView.getUrl());
        // Search toggles: the first click runs the page's open-search script, the second its close
        // script, and neither changes the loaded URL.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertTrue(page.scripts.get(page.scripts.size() - 1).contains("appOpenSearchBar"));
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertTrue(page.scripts.get(page.scripts.size() - 1).contains("appCloseSearchBar"));
        // On a search results page the click closes the bar.
        showPage(home, UrlUtil.getBaseUrl() + "search?q=cat");
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertTrue(page.scripts.get(page.scripts.size() - 1).contains("appCloseSearchBar"));

        // The photo item starts the upload guide for a result.
        shadowOf(home).clickMenuItem(R.id.action_photo);
        assertEquals(PhotoUploadHowToActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The up item leaves the loaded page as it is.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(backend.getUrl() + "/basket", webView.getUrl());
        // Tapping the logo starts HomeActivity again and finishes the current one.
        home.findViewById(R.id.logo_toolbar).performClick();
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraAsksForItsPermissionsThenTakesThePhoto() throws Exception {
        new UserController(RuntimeEnvironment.getApplication()).setUserCredentials("anna", "secret");
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_photo_camera);
        // The camera asks for two permissions, camera and storage, under request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        // The permissions are granted to the application before the answer is delivered, so checks
        // and answer agree that they are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, STORAGE);
        home.onRequestPermissionsResult(1, new String[] {CAMERA, STORAGE}, new int[] {GRANTED, GRANTED});
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names a file for the photo through EXTRA_OUTPUT.
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void scanAsksForTheCameraThenSearchesTheEan() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        shadowOf(home).clickMenuItem(R.id.action_scan);
        // Scanning asks only for the camera, under request code 0.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Registers an activity for the SCAN intent, so that IntentIntegrator finds a scanner app
        // to start.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        home.onRequestPermissionsResult(0, new String[] {CAMERA}, new int[] {GRANTED});
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // The result carries the code and its format in the extras that IntentIntegrator reads;
        // the code becomes an ean query on the backend's search page.
        Intent result = new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals(backend.getUrl() + "/search?ean=4006381333931", webView.getUrl());
        // The home screen stays open after a scan search.
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheirToast() throws Exception {
        HomeActivity home = home();
        // Denials map to toasts: camera denied on code 0 gives the camera text, storage denied on
        // code 1 gives the external memory text, both denied gives the general text, and an empty
        // answer also gives the general text.
        home.onRequestPermissionsResult(0, new String[] {CAMERA}, new int[] {DENIED});
        assertEquals(home.getString(R.string.permissionDeniedCamera), ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, new String[] {CAMERA, STORAGE}, new int[] {GRANTED, DENIED});
        assertEquals(home.getString(R.string.permissionDeniedExternalMemory), ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, new String[] {CAMERA, STORAGE}, new int[] {DENIED, DENIED});
        assertEquals(home.getString(R.string.permissionDeniedGeneral), ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(home.getString(R.string.permissionDeniedGeneral), ShadowToast.getTextOfLatestToast());
    }
}
