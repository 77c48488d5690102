/*
 * Builds the app-sharing chooser and tells whether the wallpaper can be set at all.
 */
package com.mivorio.dev706158.app782055;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class ShareIntentFactory {
    private ShareIntentFactory() {
    }

    /** A chooser that shares the app's name and its store link as plain text. */
    static Intent create(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        return Intent.createChooser(sendIntent, context.getString(R.string.share_using));
    }

    /** True when the device does not let apps set the wallpaper. */
    static boolean isWallpaperDisabled() {
        // Before API 24 the permission check does not exist, so setting is taken as allowed. The
        // check needs MivorioApplication to have been created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
