/*
 * Robolectric tests for the launch screen and navigation. Home must be the launcher's target, list
 * one screen and open it on tap. The share item must build a plain-text chooser, and a gallery
 * must show Up and finish when it is pressed.
 */
package com.mivorio.dev706158.app782055;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static HomeActivity launchHome() {
        // Uses the launch intent the manifest declares, so the test also checks which activity is
        // the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev706158.app782055");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs posted main-looper work so the list has laid out its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeListsGalleryAndTapOpensIt() {
        HomeActivity home = launchHome();
        assertEquals("Photo Gallery", home.getTitle().toString());
        RecyclerView rows = home.findViewById(R.id.recycler);
        // Home lists exactly one entry, shown with its manifest label.
        assertEquals(1, rows.getChildCount());
        TextView row = (TextView) rows.getChildAt(0);
        assertEquals("Gallery", row.getText().toString());

        row.performClick();
        // The started intent is only recorded, so the class it names can be checked.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery145496.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareOffersAppNameAndStoreLink() {
        HomeActivity home = launchHome();
        assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.share));

        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The inner send intent travels inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text joins the app name and the store link for this package.
        assertEquals("Photo Gallery: https://play.google.com/store/apps/details?id=com.mivorio.dev706158.app782055",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galleryShowsUpAndUpFinishesIt() {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        // The gallery is not home, so DISPLAY_HOME_AS_UP must be set.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        // isFinishing shows that Up led to finish.
        assertTrue(gallery.isFinishing());
    }
}
