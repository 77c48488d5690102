/*
 * Shows a grid of bundled asset images as square thumbnails, and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes the thumbnails from the display and builds a grid whose
 * adapter reads asset names from a string array. It also registers a wallpaper-change receiver,
 * which onDestroy unregisters. A tap sends the adapter position to onPhotoClick, which opens a
 * detail screen; a long press builds a context menu whose group id picks the action and whose item
 * id is the position. Setting a wallpaper first asks for external storage write permission and
 * keeps the position in pendingIndex until the permission result arrives.
 */
package com.mivorio.dev706158.app782055;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own PhotoClickListener, so the adapter created in onCreate reports taps back to
 * onPhotoClick.
 */
public class Gallery145496 extends MivorioActivity implements PhotoClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    int restoredIndex = -1;
    /**
     * Static so the nested static PhotoViewHolder can read it when deciding whether to attach a
     * context menu and which entries to add; its value is set once when the class loads.
     */
    private static boolean canSetWallpaper = !ShareIntentFactory.isWallpaperDisabled();
    /**
     * Also read by PhotoViewHolder; while true, every thumbnail gets a context menu with a share
     * entry.
     */
    private static boolean canShare = true;
    /**
     * Adapter position chosen for the wallpaper, kept across the permission request so
     * onRequestPermissionsResult can finish the job.
     */
    private int pendingIndex;
    /**
     * True from just before WallpaperManager.setStream until the wallpaper-changed broadcast
     * arrives or the write fails; the receiver only shows its toast while this is set.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side of each square thumbnail in pixels, computed in onCreate and passed to the adapter.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns, derived from the display width in onCreate.
     */
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing, and any
     * other value gives a list.
     */
    private int layoutType = 1;
    /**
     * Shared by all instances; isFeatureEnabled asks it whether its setting is on for this
     * activity.
     */
    private static MivorioActivity.SettingsStore settingsStore = new MivorioActivity.SettingsStore();
    private int lastIndex = -1;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only resumes the
     * wallpaper action for the value 2.
     */
    int permissionRequestCode;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and reads and clears the outer wallpaperPending flag,
     * so only a write started by this activity produces the success toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        /**
         * The first wallpaper-changed broadcast after a write shows one toast and clears the flag,
         * so later broadcasts stay silent.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder, or to an empty string
     * when the array entry is empty. Example: the entry "a.jpg" gives
     * "Gallery145496/gallery_782055_706158_145496/a.jpg".
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";

        // Positions index this array, while the adapter lists entries from the photo index array,
        // so both arrays need the same order and length.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery145496_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            photoPath = "Gallery145496/gallery_782055_706158_145496/" + photoFiles[photoIndex];
        }

        return photoPath;
    }

    /**
     * Sets an asset as wallpaper. On Gingerbread or later, or when IntentFallback reports attach
     * support, it exports a copy, resolves a media store URI and lets the user pick a handler.
     * Otherwise it streams the asset straight to WallpaperManager. It does nothing while
     * canSetWallpaper is false or the asset path is empty.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || IntentFallback.hasAttachSupport()) {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // Copies the asset into the public pictures folder and returns a file URI
                        // to the copy.
                        Uri targetUri = exportImage(index, canSetWallpaper);

                        // Look up the media store ID of the exported file, adding it if missing.
                        File targetFile = new File(targetUri.getPath());
                        String qualifiedPath = targetFile.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        // Matches the copy's absolute path against the DATA column to find an
                        // existing media store row.
                        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{qualifiedPath}, null);
                        // An existing row gives a content URI built from its _ID, such as the
                        // images media URI with "/42" appended.
                        if (c != null && c.moveToFirst()) {
                            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else {
                            // Without a row, a new row is inserted for the copy. If the copy is
                            // gone, because exportImage deletes it after a failed write, the URI
                            // becomes null and no chooser is shown.
                            if (targetFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, qualifiedPath);
                                targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else targetUri = null;
                        }

                        if (targetUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(targetUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // Read and write grants go to whichever app the user picks, so it can
                            // open the media store entry.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException ex) {
                                // When no app handles the attach intent, IntentFallback gets the
                                // first chance; the code writes the wallpaper itself only if no
                                // fallback is available.
                                if (IntentFallback.isFallbackAvailable()) IntentFallback.launchFallback(this);
                                else {
                                    try {
                                        if (photoPath != "") {
                                            // Lets the wallpaper-changed receiver confirm success.
                                            wallpaperPending = true;
                                            // The asset itself is streamed here, not the exported
                                            // copy.
                                            InputStream binaryStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            wm.setStream(binaryStream);
                                            binaryStream.close();
                                        }
                                    } catch (IOException ex2) {
                                        // Clearing the flag keeps a later, unrelated wallpaper
                                        // change from showing the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException ex3) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Older platforms without attach support skip the export and media store steps and
                // write the asset stream directly.
                try {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // Lets the wallpaper-changed receiver confirm success.
                        wallpaperPending = true;

                        InputStream binaryStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(binaryStream);
                        binaryStream.close();
                    }
                }
                catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies one asset to a uniquely named file in the public pictures folder and returns its file
     * URI, or null when the asset path is empty or no name could be built. With isWallpaper the
     * copy is named "wallpaper" plus the asset's extension, so "a.png" becomes wallpaper.png, or
     * wallpaper1.png if that file exists. Otherwise the base name is the whole last path segment.
     */
    private Uri exportImage(int index, boolean isWallpaper) {
        File targetFile = null;
        Uri localUri = null;

        String sourcePath = getPhotoPath(index);
        if (sourcePath != "") {
            // The relative asset path is parsed as a URI only to take its last segment as the file
            // name.
            Uri sourceUri = Uri.parse(sourcePath);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // Keeps the extension with its leading dot, for example ".jpg" from "a.jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String baseName, localPath;

                if (isWallpaper) {
                    baseName = "wallpaper";
                    extension = (fileName == null || "".equals(fileName)) ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                } else {
                    baseName = (fileName == null || "".equals(fileName)) ? "image" : fileName;
                    extension = (fileName == null || "".equals(fileName)) ? ".jpg" : extension;
                }

                File targetPath;
                // Froyo and later use the platform's public pictures directory; older versions
                // build the same Pictures path under external storage by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    targetPath = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator +  "Amy Rose  Sonic Wallpapers");
                }
                else
                {
                    targetPath =
                            new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator + "Amy Rose  Sonic Wallpapers");
                }

                // Creates the folder and any missing parents on the first export; an existing
                // folder is reused.
                if (!targetPath.exists()) {
                    targetPath.mkdirs();
                }

                String externalPath = targetPath.getAbsolutePath();
                if (externalPath != null) {
                    localPath = buildUniqueFileUri(externalPath, baseName, extension);

                    if (localPath != null) localUri = Uri.parse(localPath);
                    if (localUri != null) targetFile = new File(localUri.getPath());
                }

                if (targetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset raises an IOException, which lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(sourcePath), targetFile);

                        // Asks the media scanner to index the new file, so it appears in the media
                        // store.
                        Intent addMediaIntent = new
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                localUri);
                        sendBroadcast(addMediaIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A missing or partial copy is removed, so setAsWallpaper offers nothing.
                        targetFile.delete();
                    }
                }
            }
        }
        return localUri;
    }

    private static String buildUniqueFileUri(String path, String baseName, String extension)
    {
        int counter = 0;
        String candidate = baseName + extension;
        File candidateFile = new File(path, candidate);

        while (candidateFile.exists())
        {
            counter++;
            candidate = baseName + counter + extension;
            candidateFile = new File(path, candidate);
        }

        return "file://" + path + File.separator + candidate;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
     * Errors are printed and rethrown so exportImage can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File targetFile) throws IOException {
        int count;
        byte[] data = new byte[8192];
        BufferedInputStream bufferedInput = null;
        BufferedOutputStream output = null;

        try {
            bufferedInput = new BufferedInputStream(sourceFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            // Writes only count bytes, since the last read usually fills just part of the buffer.
            while ((count = bufferedInput.read(data)) != -1) {
                output.write(data, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInput != null) bufferedInput.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Asks the shared SettingsStore whether its "none" setting is enabled for this activity.
     */
    @Override
    protected final boolean isFeatureEnabled() {
        return settingsStore.isEnabled(this, "none");
    }

    /**
     * Opens the detail screen for a tapped thumbnail and passes its position as "index_position".
     * The class is looked up by name at run time; if it cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int index) {
        try {
            Class cls = Class.forName("com.mivorio.dev706158.app782055.Gallery145496_Content");


            Intent intent = new Intent(this, cls);

            // If the detail activity is already in this task, the activities above it are closed
            // instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo index array, loading images through
     * CaptionStore and handing taps and context menus to PhotoViewHolder. Because it is static, it
     * gets the listener and the thumbnail size through its constructor.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int photoIndexArrayId = R.array.Gallery145496_photo_index_files;
        // Width and height of each thumbnail in pixels.
        private int thumbnailSize;
        /**
         * Passed to each view holder, which calls it with the tapped position.
         */
        private PhotoClickListener clickListener;
        private CaptionStore captionStore = null;

        /**
         * size is the thumbnail side in pixels and cl receives taps; the entry names are read once
         * here.
         */
        public GalleryAdapter(Context context, int size, PhotoClickListener cl) {
            inflater = LayoutInflater.from(context);

            captionStore = CaptionStore.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = size;
            clickListener = cl;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per array entry; an empty array yields an empty grid.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, final int position) {

            PhotoViewHolder holder = (PhotoViewHolder) recyclerViewHolder;
            // Skips binding when the cell has no thumbnail view, which leaves the cell blank.
            if (holder != null && holder.thumbnail != null)
            {
                String fullPath = "Gallery145496/gallery_782055_706158_145496/" + photoFiles[position];

                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, fullPath);

                // The path is stored as the view's tag before loading; a recycled view gets the
                // tag for its new position here.
                holder.thumbnail.setTag(fullPath);

                BitmapDrawable drawable = captionStore.loadDrawable(fullPath, task);

                // When loadDrawable returns a drawable, it is shown at once and the tag is
                // cleared; on null, the view keeps its tag and its current image.
                if (drawable != null)
                {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each cell is inflated from index_grid_entry and sized to a square by
            // PhotoViewHolder.
            View gridView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(gridView, thumbnailSize, clickListener);
        }

        /**
         * Holds one cell's thumbnail, forwards taps to the listener and builds the long-press
         * menu. It registers itself as the cell's click and context menu listener.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int size, PhotoClickListener cl) {
                super(view);
                clickListener = cl;
                view.setOnClickListener(this);
                // The context menu is attached only while wallpaper setting or sharing is allowed;
                // with both off, a long press shows nothing.
                if (canSetWallpaper || canShare) view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of size pixels on each side, for example 360 by 360.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            public final void onClick(View view) {
                if ( clickListener != null ) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION during a layout
                    // change, and that value is passed on unchanged to onPhotoClick.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            /**
             * Both entries carry the position as their item id, so onContextItemSelected can act
             * on the right cell without other state.
             */
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Tells the base class this screen is not the home activity.
     */
    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery145496_activity_title);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Registers the wallpaper receiver, restores the selected menu index and sets up navigation,
     * then builds the thumbnail grid and shows the ad banner. The grid steps run only when the
     * layout contains the recycler view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Only a value still at -1 is replaced, so an index set earlier is kept.
        if (restoredIndex == -1) restoredIndex = MenuItemHandler.getSelectedIndex(this) ;

        setUpNavigation();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // getWidth and getHeight follow the current rotation, so portrait and landscape give
            // different column counts.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnails start at a third of the shorter screen side, then are stretched to fill the width
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Example: a 1000 by 1600 display gives min(333, 533) = 333, then 1000 / 333 = 3
            // columns.
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: 3 < 1000 / 333.0
            // = 3.003, so it becomes 4. A 1080 by 1920 display gives exactly 3 and stays at 3.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) ++columnCount;

            // Recomputes the side so the columns fill the width exactly: 1000 / 4 = 250 pixels, or
            // 1080 / 3 = 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is never changed in this class, so its initial value of 1 selects the
            // grid.
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Passing this activity as the listener routes thumbnail taps to onPhotoClick.
            adapter = new GalleryAdapter(this, thumbnailSize, this);

            // The spacing decoration of 4 is added only to the grid layout.
            if (layoutType == 1)
            {
                float spacing = 4.0f;
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is shown even when the recycler view is missing.
        LinearLayout adBannerHolder = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, adBannerHolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the context menu entries built by PhotoViewHolder; unknown groups go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action: 1 sets the wallpaper, 3 shares. RecyclerView.NO_POSITION goes to the
        // superclass.
        int menuItemIndex = item.getItemId();
        if (menuItemIndex != RecyclerView.NO_POSITION) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 2:
                    break;
                case 1:
                    // Set as wallpaper, asking for storage permission first if needed.
                    if (canSetWallpaper) {
                        // Kept in fields because the permission result arrives later, in
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingIndex = menuItemIndex;
                        // With the permission already granted, the wallpaper is set at once;
                        // otherwise the system is asked, possibly after a rationale dialog.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the permission before without choosing
                            // not to be asked again, so the dialog explains the request first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // Only the positive button requests the permission,
                                            // and any other choice just dismisses the dialog.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery145496.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, buttonListener);
                                builder.setNegativeButton(android.R.string.cancel, buttonListener);
                                android.support.v7.app.AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                // Returns right away; any permission request is made later from
                                // the dialog's positive button.
                                return result;
                            } else
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                        } else setAsWallpaper(pendingIndex);
                    }
                    break;
                case 3:
                    if (canShare) {
                        Intent sendIntent = null;
                        if (canShare) {
                            // Shares the asset directly through a content URI on the app's own
                            // provider, without exporting a copy.
                            sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(menuItemIndex);
                            if (photoPath != "") {
                                // The URI is the provider authority followed by the relative asset
                                // path; the type stays image/jpeg whatever the file's extension.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev706158.app782055.provider.FileAssetProvider/" + photoPath));
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else sendIntent = null;
                        }

                        // An empty asset path leaves nothing to send, so no chooser appears.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else result = super.onContextItemSelected(item);

        return result;
    }

    /**
     * Resumes the wallpaper action after the permission prompt, using the pendingIndex saved in
     * onContextItemSelected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was cancelled; that case and a
                // denial both leave the wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingIndex);
                }
                break;
            }
            // Any other request code goes to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
