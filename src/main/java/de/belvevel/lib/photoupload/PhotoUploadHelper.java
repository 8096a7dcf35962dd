package de.belvevel.lib.photoupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files for the photos: the camera's target and the JPEG that is uploaded.
 */
public final class PhotoUploadHelper {

    private static final String TAG = PhotoUploadHelper.class.getName();
    private static final int JPEG_QUALITY = 90;

    private PhotoUploadHelper() {
    }

    /**
     * @return the URI of a new file in the app's pictures folder for the camera to write
     */
    public static Uri getOutputMediaFileUri(final Context context) {
        // Null when external storage is not available; the internal files folder is used then.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        // The file is named after the current time in milliseconds, as IMG_<millis>.jpg. Two calls
        // in the same millisecond get the same file.
        return Uri.fromFile(new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * @return a JPEG file of the bitmap in the cache, or null if it could not be written
     */
    public static File getFileFromBitmap(final Bitmap bitmap, final Context context) {
        // Always the same name, so each photo overwrites the one before it.
        File file = new File(context.getCacheDir(), "upload.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.e(TAG, "writing the photo failed", e);
            return null;
        }
        return file;
    }
}
