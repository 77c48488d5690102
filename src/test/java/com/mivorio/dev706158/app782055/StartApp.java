/*
 * Resolves the launcher activity through the package manager, takes it through setup, lets posted
 * work run and prints the screen title and each attached grid row's text.
 */
package com.mivorio.dev706158.app782055;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a launcher does, and prints its first screen.
 * Run by the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
        // call would then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs main-thread work queued during setup before the title and rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle());
        RecyclerView rows = activity.findViewById(R.id.recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Lists only attached children, and each one must be a TextView or the cast throws.
            System.out.println("Row " + i + ": " + ((TextView) rows.getChildAt(i)).getText());
        }
    }
}
