/*
 * Starts screens through the shared interstitial, so whether a screen opens at once or around an
 * ad is left to the interstitial and its display mode.
 */
package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /** Starts the screen as the interstitial's action: at once when no ad can show. */
    static void start(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial().showInterstitial(new Runnable() {
            @Override
            public void run() {
                // Runs only when the interstitial calls the action, so the activity and intent are
                // captured as finals.
                activity.startActivity(intent);
            }
        });
    }
}
