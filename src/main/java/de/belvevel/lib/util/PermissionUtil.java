/*
 * Checks and requests the camera and external-storage write permissions that a feature needs, and
 * turns a permission result into a message resource. The request methods return true only when
 * everything is already granted. Otherwise they start an asynchronous system request tagged with
 * REQUEST_FOR_CAMERA or REQUEST_FOR_SCANNER. The answer arrives later in the Activity's
 * permission-result callback, where verifyPermissions and getStringIdForPermissions read the
 * granted flags and the permission names.
 */
package de.belvevel.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import de.belvevel.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Request codes are handed to the system and returned with the result, so the callback can
     * tell which feature asked.
     */
    public static final int REQUEST_FOR_SCANNER = 0;
    public static final int REQUEST_FOR_CAMERA = 1;

    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Needs both permissions and requests only the missing ones, in a single call, so the user
     * sees one prompt round. It returns false whenever a request was issued.
     */
    public static boolean requestPermissionsForCamera(Activity activity) {
        if (hasWritePermission(activity)) {
            if (!hasCameraPermission(activity)) {
                requestCameraPermission(activity, REQUEST_FOR_CAMERA);
                return false;
            }
        } else {
            if (hasCameraPermission(activity)) {
                requestWriteExternalPermission(activity, REQUEST_FOR_CAMERA);
            } else {
                requestWriteAndCameraPermission(activity, REQUEST_FOR_CAMERA);
            }
            return false;
        }
        return true;
    }

    public static boolean requestPermissionsForScanner(Activity activity) {
        if (!hasCameraPermission(activity)) {
            requestCameraPermission(activity, REQUEST_FOR_SCANNER);
            return false;
        }
        return true;
    }

    /**
     * Picks a specific message only when exactly one permission was denied. For example, camera
     * denied and storage granted gives permissionDeniedCamera, while both denied gives the general
     * text.
     */
    public static int getStringIdForPermissions(String[] permissions, int[] grantResults) {
        List<String> missingPermissions = getMissingPermissions(permissions, grantResults);
        if (missingPermissions.size() == 1) {
            if (PERMISSION_CAMERA.equals(missingPermissions.get(0))) {
                return R.string.permissionDeniedCamera;
            } else if (PERMISSION_WRITE_EXTERNAL_STORAGE.equals(missingPermissions.get(0))) {
                return R.string.permissionDeniedExternalMemory;
            }
        }
        return R.string.permissionDeniedGeneral;
    }

     /**
     * @return true if no permission is missing
     */
     public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted, so the caller never proceeds without an
        // actual answer.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

     /**
      * Expects permissions and grantResults to be parallel arrays, as the system callback delivers
      * them. Names past the end of grantResults are never looked at.
      */
     private static List<String> getMissingPermissions(String[] permissions, int[] grantResults) {
        List<String> permissionsMissing = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsMissing.add(permissions[i]);
            }
        }
        return permissionsMissing;
    }

    private static boolean hasCameraPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasWritePermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION_CAMERA}, requestCode);
    }

    private static void requestWriteAndCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        PERMISSION_CAMERA,
                        PERMISSION_WRITE_EXTERNAL_STORAGE},
                requestCode);
    }

    private static void requestWriteExternalPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
