/*
 * Stand-in for the Android support library (not served on Maven Central): only the members that
 * the app calls, handing on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permissions through the framework.
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * This needs API 23 here; the support library also serves older versions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Receives the answer to {@link #requestPermissions(Activity, String[], int)}.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
