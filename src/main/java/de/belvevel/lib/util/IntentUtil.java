/*
 * Builds the intents for the app's screens and for system apps: camera, gallery, dialer, mail and
 * viewer. The extras use keys defined by the target activities, which read them back.
 */
package de.belvevel.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.photoupload.PhotoUploadConfirmActivity;
import de.belvevel.lib.photoupload.PhotoUploadHowToActivity;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;

/**
 * Builds the intents that the app starts.
 */
public final class IntentUtil {

    /**
     * Any image MIME type, so the picker offers only images.
     */
    private static final String IMAGE_TYPE = "image/*";

    private IntentUtil() {
    }

    /**
     * @param startUrl the URL to load, or null for the start page
     */
    public static Intent buildHomeIntent(final Context context, final String startUrl) {
        // A null startUrl is stored as a null extra.
        return new Intent(context, HomeActivity.class).putExtra(HomeActivity.START_URL, startUrl);
    }

    /**
     * Also started from the application context, hence in a new task.
     */
    public static Intent buildSplashIntent(final Context context) {
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        return new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent buildPhotoUploadIntent(final Context context, final String productPath, final String imageUri) {
        // The image URI is passed as a string, because the extra is read back as a string.
        return new Intent(context, PhotoUploadActivity.class)
                .putExtra(PhotoUploadActivity.EXTRA_PRODUCT_PATH, productPath)
                .putExtra(PhotoUploadActivity.EXTRA_IMAGE_URI, imageUri);
    }

    public static Intent buildPhotoUploadConfirmIntent(final Context context, final String caption, final String imageUri) {
        // Carries the caption and the image on to the confirm screen.
        return new Intent(context, PhotoUploadConfirmActivity.class)
                .putExtra(PhotoUploadConfirmActivity.EXTRA_CAPTION, caption)
                .putExtra(PhotoUploadConfirmActivity.EXTRA_IMAGE_URI, imageUri);
    }

    public static Intent buildUploadGuideIntent(final Context context) {
        return new Intent(context, PhotoUploadHowToActivity.class);
    }

    /**
     * @param uri where the camera writes the photo
     */
    public static Intent buildCameraIntent(final Uri uri) {
        // With EXTRA_OUTPUT set, the camera writes the full image to the URI instead of returning
        // a thumbnail.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildGalleryIntent() {
        // ACTION_PICK returns the chosen image's URI in the result.
        return new Intent(Intent.ACTION_PICK).setType(IMAGE_TYPE);
    }

    public static Intent buildDialIntent(final Uri uri) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        return new Intent(Intent.ACTION_DIAL, uri);
    }

    /**
     * @param url a mailto: URL
     */
    public static Intent buildMailIntent(final String url) {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
    }

    public static Intent buildDownloadIntent(final Uri uri) {
        // Any app that can show the URI may answer.
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
