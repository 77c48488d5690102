/*
 * Menu handling shared by screens: Up closes the current screen, and a lookup finds where a screen
 * stands in its own class list.
 */
package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.view.MenuItem;

final class MenuItemHandler {
    private MenuItemHandler() {
    }

    /** Up finishes the screen; every other item is left to the caller. */
    static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Returning false lets onOptionsItemSelected fall through to the superclass.
        return false;
    }

    /** Position of the activity's own class among its getActivityClasses(), or -1. */
    static int getSelectedIndex(MivorioActivity activity) {
        String[] activityClasses = activity.getActivityClasses();
        String className = activity.getClass().getName();
        for (int i = 0; i < activityClasses.length; i++) {
            // Listed names are package-relative, so each gets the package and a dot prepended
            // before it is compared with the full class name.
            if (className.equals(activity.getPackageName() + "." + activityClasses[i])) {
                return i;
            }
        }
        return -1;
    }
}
