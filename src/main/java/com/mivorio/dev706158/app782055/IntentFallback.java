/*
 * Asks the PackageManager, through the application instance, whether some activity resolves each
 * wallpaper intent. When attaching is not possible, it opens a chooser for ACTION_SET_WALLPAPER
 * instead.
 */
package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.content.Intent;

/** What the device offers for setting a wallpaper, and the chooser used when attaching fails. */
final class IntentFallback {
    private IntentFallback() {
    }

    /** Whether some activity takes an image through ACTION_ATTACH_DATA. */
    static boolean hasAttachSupport() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether some activity takes ACTION_SET_WALLPAPER. */
    static boolean isFallbackAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void launchFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // Flags 0 count every matching activity, default category or not. This needs
        // MivorioApplication.onCreate to have run, since getInstance is null before it.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
