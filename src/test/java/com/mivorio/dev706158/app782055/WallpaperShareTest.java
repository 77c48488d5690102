/*
 * Checks setting a photo as wallpaper and sharing it, from the grid's long-press menu in
 * Gallery145496 and from the viewer's options and long-press menus, and checks the
 * FileAssetProvider that serves asset photos by content URI. Before each test a MediaStoreStandIn
 * is registered under the media store authority, so when the app exports a photo into the public
 * Pictures folder it inserts or finds a row there, and that row's id forms the URI handed to the
 * set-as chooser. Helpers open the screens, press menu entries through the latest dialog and
 * unwrap the chooser intent; setAs and assertShares check the set-as (ATTACH_DATA) and share
 * (SEND) intents. Storage permission is granted per test through the application shadow wherever
 * an export is expected.
 */
package com.mivorio.dev706158.app782055;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String PHOTOS = "Gallery145496/gallery_782055_706158_145496/";
    /**
     * Asset paths follow the authority directly, so a shared photo's URI is PROVIDER, then PHOTOS,
     * then the file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev706158.app782055.provider.FileAssetProvider/";
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the passed stream once it is read, so callers can open a
        // stream inline.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private byte[] asset(String file) throws IOException {
        return read(app.getAssets().open(PHOTOS + file));
    }

    private static File exported(String name) {
        // The path the app is expected to export into; tests compare its bytes with the asset, so
        // the folder name, with its double space, must match the app's exactly.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Amy Rose  Sonic Wallpapers"), name);
    }

    /** Long-presses the view and picks the context menu's entry at index. */
    private static void contextAction(View view, int index) {
        assertTrue(view.performLongClick());
        idle();
        // The long-press menu is a framework AlertDialog and clickOnItem picks by list index; in
        // these tests 0 is set-as wallpaper and 1 is share.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        idle();
    }

    private static Gallery145496 openGallery() {
        Gallery145496 gallery = Robolectric.buildActivity(Gallery145496.class).setup().get();
        idle();
        return gallery;
    }

    private static View gridItem(Gallery145496 gallery, int position) {
        // getChildAt counts attached children, so position matches the adapter position only while
        // the grid is at the top, as it is right after opening.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View photoView(Gallery145496_Content viewer) {
        // Reaches the photo view of the page the pager currently shows, via the adapter's fragment
        // at that position.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager,
                viewer.viewPager.getCurrentItem())).getView().findViewById(R.id.photo);
    }

    /** The intent inside the next started chooser. */
    private static Intent chosen(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees a
        // later start; null means nothing was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Checks the started set-as chooser and returns the image it hands on. */
    private static Uri setAs(android.app.Activity activity) {
        Intent attach = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
        // Masking with grants lets other flags be set, while a missing read or write grant fails.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        return attach.getData();
    }

    private static void assertShares(Intent send, String file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The share sends the provider URI of the asset itself, not an exported copy.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The device's media store as a legacy-storage device keeps it: one row per file path. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Row ids are list position plus one, so the first path gets id 1 and its URI ends in /1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only args[0] is read, as the file path; projection, selection and order are ignored,
            // so callers must pass the path as the first argument.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            if (paths.contains(args[0])) {
                // indexOf finds the first match, so a duplicated path reports its first id.
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the new list size: the third insert gives an id of 3.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaStoreStandIn mediaStore;

    @Before
    public void setUp() {
        // setupContentProvider registers a new provider under MediaStore.AUTHORITY for each test,
        // so the app's media store queries and inserts reach it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gridSetsWallpaperThroughExportedCopy() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery145496 gallery = openGallery();

        // Grid item 1 is photo_02.jpg; no row exists yet, so the export inserts id 1 and the file
        // is named wallpaper.jpg.
        contextAction(gridItem(gallery, 1), 0);
        assertEquals(Uri.parse("content://media/external/images/media/1"), setAs(gallery));
        assertArrayEquals(asset("photo_02.jpg"), read(new FileInputStream(exported("wallpaper.jpg"))));

        // A second export gets the next free name, and a row already in the media store is reused.
        mediaStore.paths.add(exported("wallpaper1.jpg").getAbsolutePath());
        // The list now holds wallpaper.jpg as id 1 and wallpaper1.jpg as id 2, so the export's
        // query must return 2 and no insert runs, which leaves the size at 2 instead of 3.
        contextAction(gridItem(gallery, 2), 0);
        assertEquals(Uri.parse("content://media/external/images/media/2"), setAs(gallery));
        assertArrayEquals(asset("photo_03.jpg"), read(new FileInputStream(exported("wallpaper1.jpg"))));
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void gridAsksForStoragePermissionFirst() {
        Gallery145496 gallery = openGallery();
        // Without the storage permission the action requests it with request code 2 instead of
        // starting a chooser.
        contextAction(gridItem(gallery, 0), 0);
        assertEquals(STORAGE[0], shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // When a rationale is due, a fresh gallery first shows an appcompat AlertDialog with the
        // permission message and requests nothing until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        gallery = openGallery();
        contextAction(gridItem(gallery, 0), 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        shadowOf(gallery).clearNextStartedActivities();
        // An empty result array and a denied result must both start nothing; only a granted result
        // goes on to the set-as chooser.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[0]);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        setAs(gallery);
    }

    @Test
    public void withoutChooserSetsWallpaperDirectlyAndToastsOnce() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the chooser cannot start and the app sets the bitmap through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Gallery145496 gallery = openGallery();
        contextAction(gridItem(gallery, 0), 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two wallpaper-changed broadcasts must give exactly one success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridSharesThroughProvider() {
        Gallery145496 gallery = openGallery();
        // Entry 1 shares without any storage permission, since the provider URI is sent rather
        // than an exported file.
        contextAction(gridItem(gallery, 1), 1);
        assertShares(chosen(gallery), "photo_02.jpg");
    }

    @Test
    public void viewerSetsAndSharesCurrentPhotoFromBothMenus() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery145496_Content viewer = ViewerTest.openViewer(1).get();

        // The options menu acts on page 1, so photo_02.jpg is exported as wallpaper.jpg.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        setAs(viewer);
        assertArrayEquals(asset("photo_02.jpg"), read(new FileInputStream(exported("wallpaper.jpg"))));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertShares(chosen(viewer), "photo_02.jpg");

        // After moving to page 2 the long-press menu acts on the current photo, and the export
        // takes wallpaper1.jpg because wallpaper.jpg already exists.
        viewer.viewPager.setCurrentItem(2);
        idle();
        contextAction(photoView(viewer), 0);
        setAs(viewer);
        assertArrayEquals(asset("photo_03.jpg"), read(new FileInputStream(exported("wallpaper1.jpg"))));
        contextAction(photoView(viewer), 1);
        assertShares(chosen(viewer), "photo_03.jpg");
    }

    @Test
    public void forbiddenWallpaperLeavesItOutOfViewerMenus() {
        // With wallpaper setting disallowed, the options item is left out and the long-press list
        // holds a single entry.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery145496_Content viewer = ViewerTest.openViewer(0).get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));

        assertTrue(photoView(viewer).performLongClick());
        idle();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, entries.getAdapter().getCount());
    }

    @Test
    public void providerServesPhotosToOtherApps() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri photo = Uri.parse(PROVIDER + PHOTOS + "photo_01.jpg");
        // image/jpeg must come from getType and also from the MIME_TYPE column of the query row.
        assertEquals("image/jpeg", resolver.getType(photo));
        // The single row carries the display name and a size equal to the asset's byte length.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_01.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("photo_01.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertArrayEquals(asset("photo_01.jpg"), read(resolver.openAssetFileDescriptor(photo, "r").createInputStream()));
        assertArrayEquals(asset("photo_01.jpg"),
                read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));

        // A missing asset still gives one row but no SIZE column, as getColumnIndex returns -1,
        // and both opens throw FileNotFoundException whose message names the URI.
        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertEquals(1, row.getCount());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
