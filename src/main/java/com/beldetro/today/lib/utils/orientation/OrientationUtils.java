/*
 * Static helpers that lock an activity to a fixed orientation or to its current one, and later
 * release the lock. lockOrientation combines the configuration orientation with the display
 * rotation: rotations 0 and 90 map to normal portrait or landscape, and rotations 180 and 270 map
 * to the reverse forms. unlockOrientation restores the orientation declared in the manifest and
 * falls back to unspecified when it can't be read.
 */
package com.beldetro.today.lib.utils.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtils {
    /**
     * Private to prevent instantiation.
     */
    private OrientationUtils() {
    }

    public static void lockOrientationLandscape(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockOrientation(Activity context) {
        final int orientation = context.getResources().getConfiguration().orientation;
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // If the configuration is neither portrait nor landscape, no orientation is requested in
        // either branch.
        if (rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_90) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (rotation == Surface.ROTATION_180
                || rotation == Surface.ROTATION_270) {
            // For example, a phone held upside down reports ROTATION_180 with a portrait
            // configuration, giving REVERSE_PORTRAIT so the screen does not flip when locked.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    /**
     * Removed locked orientation.
     *
     * @param context the activity or fragment activity.
     */
    public static void unlockOrientation(Activity context) {
        // Restores the manifest value rather than unspecified, so an activity that declares a
        // fixed orientation keeps it after unlocking.
        context.setRequestedOrientation(getManifestOrientation(context));
    }

    /**
     * Get the orientation which was preset from manifest.
     *
     * @return manifest screen orientation.
     */
    private static int getManifestOrientation(Activity context) {
        try {
            // screenOrientation holds the orientation declared for this activity component.
            return context.getPackageManager().getActivityInfo(context.getComponentName(),
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Reached only when the package manager can't find the component; unspecified lets the
        // system choose.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
