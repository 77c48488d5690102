/*
 * Drives the photo viewer Gallery145496_Content under Robolectric to check its starting page, page
 * margin, titles and captions, Glide decode format, captions toggle with its fade, full-photo size
 * cap, last-page scrolling, theme and up button. openViewer is the entry point for every test and
 * is also called by WallpaperShareTest. page reaches a pager page's view by asking the adapter for
 * the PhotoViewerFragment at that position, so all checks read the live views. TextureLimits holds
 * static fields, so the test that changes them resets them to 0 in a finally block and the change
 * does not carry into other tests.
 */
package com.mivorio.dev706158.app782055;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private static final String PHOTO_1 = "Gallery145496/gallery_782055_706158_145496/photo_01.jpg";

    /**
     * Runs the tasks already due on the main looper; delayed tasks such as timed fades stay queued
     * until the clock is advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An index below zero leaves the index_position extra out, so the viewer picks its own start,
     * which the first test shows is page 0. setup() takes the activity through create, start and
     * resume before the queued work is drained.
     */
    static ActivityController<Gallery145496_Content> openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery145496_Content.class);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery145496_Content> controller =
                Robolectric.buildActivity(Gallery145496_Content.class, intent).setup();
        idle();
        return controller;
    }

    private static View page(Gallery145496_Content viewer, int position) {
        // Reads the fragment at position through the adapter's instantiateItem and returns its
        // root view; every page must be a PhotoViewerFragment for the cast to hold.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    private static int panelVisibility(Gallery145496_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensOnGivenPhotoAndSwipesWithTitlesAndCaptions() throws Exception {
        // With no index extra the viewer starts on the first photo.
        assertEquals(0, openViewer(-1).get().viewPager.getCurrentItem());

        Gallery145496_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(16, viewer.viewPager.getPageMargin());
        View page = page(viewer, 1);
        assertEquals("Green square", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green square on pale blue.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Photos load off the main thread, so the loop sleeps and drains the looper up to 100
        // times, about five seconds at 50 ms each, until a drawable arrives.
        for (int tries = 0; tries < 100 && photo.getDrawable() == null; tries++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(photo.getDrawable());
        // Glide was set up through GlideConfiguration.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(viewer)));

        // Idling after the move lets the page at position 2 be built before its title is read.
        viewer.viewPager.setCurrentItem(2);
        idle();
        assertEquals("Blue triangle", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleReachesLiveAndLaterPagesAndSurvivesRecreation() {
        ActivityController<Gallery145496_Content> controller = openViewer(0);
        Gallery145496_Content viewer = controller.get();
        assertEquals(View.VISIBLE, panelVisibility(viewer, 0));

        // clickMenuItem returns true only when the activity handled the item. After hiding, a page
        // off screen (position 1) is GONE at once, while the current page stays VISIBLE until its
        // fade has run.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, panelVisibility(viewer, 0)); // still fading
        assertEquals(View.GONE, panelVisibility(viewer, 1));
        // Advancing the clock by one second lets the fade's delayed steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panelVisibility(viewer, 0));
        // Page 2 is built after the toggle, so this checks that new pages take the current caption
        // setting.
        viewer.viewPager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, panelVisibility(viewer, 2));

        // After recreate(), one click makes captions VISIBLE again, which shows the hidden setting
        // survived; from a fresh shown state the same click would hide them.
        viewer = controller.recreate().get();
        idle();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panelVisibility(viewer, viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void fullPhotoStaysWithinTextureLimits() throws Exception {
        // A cap of 100 by 100 forces the full-size load to be scaled to fit.
        TextureLimits.maxBitmapWidth = 100;
        TextureLimits.maxBitmapHeight = 100;
        try {
            Gallery145496_Content viewer = openViewer(0).get();
            ImageView photo = (ImageView) page(viewer, 0).findViewById(R.id.photo);
            // The loop treats the CaptionStore drawable for PHOTO_1 as a placeholder and waits
            // until the view holds some other drawable.
            BitmapDrawable thumbnail = CaptionStore.getInstance(viewer).getDrawable(PHOTO_1);
            for (int tries = 0; tries < 100 && (photo.getDrawable() == null || photo.getDrawable() == thumbnail); tries++) {
                Thread.sleep(50);
                idle();
            }
            Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // Both sides must fit: a 100 by 100 bitmap passes, 101 by 50 fails.
            assertTrue(bitmap.getWidth() <= 100 && bitmap.getHeight() <= 100);
        } finally {
            TextureLimits.maxBitmapWidth = 0;
            TextureLimits.maxBitmapHeight = 0;
        }
    }

    @Test
    public void scrollingOnLastPageIgnoresThePageAfterIt() {
        Gallery145496_Content viewer = openViewer(2).get();
        // On the last page there is no page at position + 1; the call must neither throw nor hide
        // the current page's panel.
        viewer.onPageScrolled(2, 0f, 0);
        assertEquals(View.VISIBLE, panelVisibility(viewer, 2));
    }

    @Test
    public void viewerRunsPinnedWithUp() {
        Gallery145496_Content viewer = openViewer(0).get();
        // The viewer must use the pinned, no-image detail style and show the up arrow in its
        // action bar.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeStyle());
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
