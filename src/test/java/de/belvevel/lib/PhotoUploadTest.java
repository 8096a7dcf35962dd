/*
 * Follows a product photo from the menu to the backend: the camera or gallery hands an image to
 * PhotoUploadActivity, whose form sends it with the user name and a title to ShopBackend, which
 * keeps each accepted upload for inspection. The helpers build the usual path: loggedInOnProduct
 * stores credentials and opens a product page, camera opens the camera from the menu and returns
 * its output URI, and form writes a JPEG there, delivers the camera result and waits for the
 * preview. The home screen's result codes here are 1 for the camera, 2 for the gallery and 3 for
 * the form.
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.photoupload.PhotoUploadConfirmActivity;
import de.belvevel.lib.photoupload.PhotoUploadHowToActivity;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.stub.ShopBackend;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class PhotoUploadTest extends AppTest {

    @Test
    public void photoFromTheCameraIsUploadedWithNameAndTitle() throws Exception {
        HomeActivity home = loggedInOnProduct();
        WebView webView = home.findViewById(R.id.webview);
        PhotoUploadActivity upload = form(home);
        EditText title = upload.findViewById(R.id.txt_title);
        // The name field starts filled with the stored user name.
        assertEquals("anna", ((EditText) upload.findViewById(R.id.txt_username)).getText().toString());
        title.setText("Cat tree");
        upload.findViewById(R.id.txt_terms).performClick();
        upload.findViewById(R.id.btn_submit).performClick();
        // The upload goes over the network; the confirm screen being started for a result marks
        // its end.
        waitFor(() -> shadowOf(upload).peekNextStartedActivityForResult() != null);

        ShopBackend.Upload kept = backend.getUploads().get(0);
        assertEquals("/shop/cats/12345", kept.product);
        assertEquals("anna", kept.username);
        assertEquals("Cat tree", kept.caption);
        // A JPEG's first byte is 0xFF, as its start marker begins FF D8, so the photo written by
        // form is the one received.
        assertEquals((byte) 0xFF, kept.image[0]);
        Intent confirmIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
        PhotoUploadConfirmActivity confirm = Robolectric.buildActivity(PhotoUploadConfirmActivity.class, confirmIntent)
                .setup().get();
        confirm.findViewById(R.id.upload_confirm_button).performClick();
        assertTrue(confirm.isFinishing());
        // An OK result from the confirm screen finishes the form; home's form result (code 3) then
        // takes the web view back to the product page, away from the account page loaded
        // meanwhile.
        upload.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(upload.isFinishing());
        webView.loadUrl(UrlUtil.getBaseUrl() + "account");
        home.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(UrlUtil.getBaseUrl() + "shop/cats/12345", webView.getUrl());
    }

    @Test
    public void formFiltersCapsAndEnablesSubmitWhenComplete() throws Exception {
        PhotoUploadActivity upload = form(loggedInOnProduct());
        EditText title = upload.findViewById(R.id.txt_title);
        EditText name = upload.findViewById(R.id.txt_username);
        Button submit = upload.findViewById(R.id.btn_submit);
        // A title with a digit is refused as a whole and leaves the field empty, while letters
        // with umlauts, spaces and hyphens pass.
        title.setText("Cat 2 tree");
        assertEquals("", title.getText().toString());
        title.setText("Cat-tree Ünal");
        assertEquals("Cat-tree Ünal", title.getText().toString());
        // 70 characters are cut to 66 in the title and to 50 in the name.
        title.setText(new String(new char[70]).replace('\0', 'a'));
        name.setText(new String(new char[70]).replace('\0', 'b'));
        assertEquals(66, title.length());
        assertEquals(50, name.length());
        // Submit stays disabled until the terms box is ticked, and is disabled again once the name
        // is emptied.
        assertFalse(submit.isEnabled());
        upload.findViewById(R.id.txt_terms).performClick();
        assertTrue(submit.isEnabled());
        name.setText("");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void refusedUploadShowsItsMessageAndKeepsTheForm() throws Exception {
        PhotoUploadActivity upload = form(loggedInOnProduct());
        // Registering the account again with another password makes the stored credentials fail,
        // so the backend refuses the upload.
        backend.addAccount("anna", "changed elsewhere");
        ((EditText) upload.findViewById(R.id.txt_title)).setText("Cat tree");
        upload.findViewById(R.id.txt_terms).performClick();
        upload.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the HTTP status line; the form stays open and the backend keeps
        // nothing.
        assertEquals("403 Forbidden", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(upload.isFinishing());
        assertTrue(backend.getUploads().isEmpty());
    }

    @Test
    public void loggedOutFormShowsTheServerError() throws Exception {
        // No credentials are stored here, so the form shows the server error dialog when it is set
        // up.
        HomeActivity home = home();
        showPage(home, UrlUtil.getBaseUrl() + "shop/cats/12345");
        shadowOf(home).clickMenuItem(R.id.action_photo_gallery);
        // The form is built directly with a file URI as its image, not from a picked result.
        Intent intent = new Intent(home, PhotoUploadActivity.class).putExtra(PhotoUploadActivity.EXTRA_IMAGE_URI, "file:///x.jpg");
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, intent).setup().get();
        assertEquals(upload.getString(R.string.label_server_error_headline),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void guideLoadsItsPageGalleryOpensTheFormAndCancelGoesBackToTheProduct() throws Exception {
        HomeActivity home = loggedInOnProduct();
        shadowOf(home).clickMenuItem(R.id.action_photo);
        Intent guideIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        PhotoUploadHowToActivity guide = Robolectric.buildActivity(PhotoUploadHowToActivity.class, guideIntent).setup().get();
        // The guide loads the backend's account/orders page.
        assertEquals(backend.getUrl() + "/account/orders", ((WebView) guide.findViewById(R.id.webview)).getUrl());

        // A new logged-in home screen, so intents started by the first one do not interfere.
        home = loggedInOnProduct();
        WebView webView = home.findViewById(R.id.webview);
        // A gallery result (code 2) opens the form with the current page's path and the picked
        // image URI.
        home.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        Intent form = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("/shop/cats/12345", form.getStringExtra(PhotoUploadActivity.EXTRA_PRODUCT_PATH));
        assertEquals("content://media/images/7", form.getStringExtra(PhotoUploadActivity.EXTRA_IMAGE_URI));
        webView.loadUrl(UrlUtil.getBaseUrl() + "account");
        // A cancelled gallery returns the web view to the product page.
        home.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(UrlUtil.getBaseUrl() + "shop/cats/12345", webView.getUrl());
    }

    @Test
    public void cameraPhotoSurvivesTheRecreatedScreen() throws Exception {
        new UserController(RuntimeEnvironment.getApplication()).setUserCredentials("anna", "secret");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, startApp()).setup();
        Uri photo = camera(controller.get());
        // Recreating the activity, as on a configuration change, must keep the output URI, so the
        // later camera result (code 1) still hands that same photo to the form.
        HomeActivity home = controller.recreate().get();
        home.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo.toString(), shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra(PhotoUploadActivity.EXTRA_IMAGE_URI));
    }

    private static HomeActivity loggedInOnProduct() throws Exception {
        new UserController(RuntimeEnvironment.getApplication()).setUserCredentials("anna", "secret");
        HomeActivity home = home();
        showPage(home, UrlUtil.getBaseUrl() + "shop/cats/12345");
        return home;
    }

    /** Opens the camera from the menu; returns where it is to write the photo. */
    private static Uri camera(HomeActivity home) {
        // The permissions are granted beforehand, so the menu item starts the camera directly
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(home).clickMenuItem(R.id.action_photo_camera);
        return shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** Takes a photo with the camera (which writes a JPEG) and opens the form with its preview. */
    private static PhotoUploadActivity form(HomeActivity home) throws Exception {
        Uri photo = camera(home);
        // Writes a 1600x1200 JPEG at the camera's output path; the preview later shows it 800
        // pixels wide.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        home.onActivityResult(1, Activity.RESULT_OK, null);
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The camera result opens the form under request code 3.
        assertEquals(3, started.requestCode);
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, started.intent).setup().get();
        ImageView preview = upload.findViewById(R.id.img_preview);
        // The preview appears only after its image is decoded, so the looper runs until it is 800
        // pixels wide.
        waitFor(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() == 800);
        return upload;
    }
}
