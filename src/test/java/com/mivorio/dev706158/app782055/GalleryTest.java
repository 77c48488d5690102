/*
 * Robolectric tests for the gallery grid and for launching the viewer: a grid sized from the
 * screen, thumbnail caching and binding, stale loads, taps, recording texture limits, and
 * teardown. Thumbnail loads run on a real background thread. The helpers therefore poll with short
 * sleeps and idle the main looper so results get delivered.
 */
package com.mivorio.dev706158.app782055;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String PHOTO_1 = "Gallery145496/gallery_782055_706158_145496/photo_01.jpg";
    private static final String PHOTO_2 = "Gallery145496/gallery_782055_706158_145496/photo_02.jpg";

    private static void idle() {
        // Runs queued main-looper work, including AsyncTask result delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Waits for the background thumbnail loads of every row. */
    private static RecyclerView loadedGrid(Gallery145496 gallery) throws InterruptedException {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        idle();
        // Polls at most 100 times, 50 ms apart (about five seconds), before failing.
        for (int tries = 0; tries < 100; tries++) {
            boolean loaded = true;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A row counts as loaded once its thumbnail holds a drawable.
                loaded &= thumbnail(grid, i).getDrawable() != null;
            }
            if (loaded) {
                return grid;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("thumbnails did not load");
    }

    @Test
    public void gridShowsEveryPhotoSizedToTheScreen() throws Exception {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        RecyclerView grid = loadedGrid(gallery);

        // Three photos give three cells.
        assertEquals(3, grid.getChildCount());
        // 320 x 470 px: a third of the shorter side is 106 px, 320 / 106 rounds up to 4 columns of 80 px.
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(4, layout.getSpanCount());
        ImageView first = thumbnail(grid, 0);
        assertEquals(80, first.getLayoutParams().width);
        assertEquals(4, layout.getLeftDecorationWidth(grid.getChildAt(0)));
        // A null tag shows the load finished and matched this view.
        assertNull(first.getTag());
        // The shown drawable is the same instance that is cached under the path.
        assertSame(CaptionStore.getInstance(gallery).getDrawable(PHOTO_1), first.getDrawable());

        // A second grid finds every thumbnail cached and binds it at once.
        Gallery145496 again = Robolectric.buildActivity(Gallery145496.class).setup().get();
        idle();
        RecyclerView cachedGrid = again.findViewById(R.id.recycler);
        // The same instance, so the second grid did not decode again.
        assertSame(first.getDrawable(), thumbnail(cachedGrid, 0).getDrawable());
    }

    @Test
    public void staleLoadLeavesReboundViewAlone() throws Exception {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        ImageView view = new ImageView(gallery);
        // Fixed 80 px params give the task a target size.
        view.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        // The tag names another path, as when the view is rebound to PHOTO_2 while PHOTO_1 is
        // loading.
        view.setTag(PHOTO_2);
        ThumbnailLoadTask task = new ThumbnailLoadTask(view, PHOTO_1);
        task.execute();
        // Polls until the task finishes, for about five seconds at most.
        for (int tries = 0; tries < 100 && task.getStatus() != AsyncTask.Status.FINISHED; tries++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // The result must not be shown, and the tag must remain PHOTO_2.
        assertNull(view.getDrawable());
        assertEquals(PHOTO_2, view.getTag());
    }

    @Test
    public void tapOpensViewerOnThatPhoto() throws Exception {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        RecyclerView grid = loadedGrid(gallery);

        grid.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery145496_Content.class.getName(), started.getComponent().getClassName());
        // index_position carries the tapped cell's position.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP brings an existing viewer forward rather than stacking another one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void firstDrawRecordsHardwareLimitsOnly() {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        ViewGroup content = gallery.findViewById(android.R.id.content);
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) content.getChildAt(0);
        // Cleared first, since the limits are static and an earlier draw may have set them.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;

        // A bitmap-backed canvas is not hardware accelerated, so nothing must be recorded.
        root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(0, TextureLimits.maxBitmapWidth);
        // The layout stays marked as not drawing itself.
        assertTrue(root.willNotDraw());

        // An anonymous Canvas that claims hardware acceleration and reports fixed limits.
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
        // Reset so that later tests load photos without a cap.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    @Test
    public void destroyedGridDropsItsAdapter() {
        ActivityController<Gallery145496> controller = Robolectric.buildActivity(Gallery145496.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        controller.pause().stop().destroy();
        // Teardown must drop the adapter, so the grid no longer holds the rows bound during the
        // activity's life.
        assertNull(grid.getAdapter());
        assertFalse(grid.isAttachedToWindow());
    }
}
