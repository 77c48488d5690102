/*
 * Pages through the gallery's bundled photos, one PhotoViewerFragment per entry of three parallel
 * string-array resources holding the file, title and caption for each index. Menu and context-menu
 * actions work on the current page. Sharing sends a content URI from the app's own provider.
 * Setting a wallpaper first checks the storage permission, then either streams the asset to
 * WallpaperManager or copies it to public Pictures storage, registers it with MediaStore and
 * offers it through an attach-data chooser. Caption visibility is one activity-wide flag, pushed
 * to live fragments through weak references and kept across saved state. A receiver registered in
 * onCreate and removed in onDestroy confirms stream-set wallpapers with a toast.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery145496_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares it; here it is consulted only by
	 * isSettingEnabled with the key "none".
	 */
	private static SettingsStore settingsStore = new SettingsStore();
	
	/**
	 * Besides building pages, it keeps a weak reference per position so the caption toggle can
	 * reach fragments that are alive without keeping destroyed ones from being collected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Keyed by page position. destroyItem clears the reference but leaves the key, so a lookup
		 * can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>> ();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			Resources resources = getResources();
			if (resources != null) {
				// The three arrays are indexed by the same position, so the titles and captions
				// arrays must be at least as long as the files array, which alone sets getCount.
				String[] photoFiles = resources.getStringArray(R.array.Gallery145496_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery145496_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery145496_photo_captions);
				if (photoFiles != null &&
					photoTitles != null &&
					photoCaptions != null)
				{
					// Uses the same asset prefix as getPhotoPath, and reads captionsShown at
					// creation time, so a newly built page starts in the current caption state.
					fragment = PhotoViewerFragment.newInstance("Gallery145496/gallery_782055_706158_145496/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, captionStore);
				}
			}
			return fragment;
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery145496_photo_files).length;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already added for this position, or builds one
			// through getItem; this is also how setFragmentCaption fetches a page.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					// Clears the old reference before the map entry is replaced, so only the
					// newest fragment for a position is tracked.
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The entry stays in the map with an empty referent; the caption loop in
			// onOptionsItemSelected skips it because get() returns null.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
	}
	
	/**
	 * Toasts only while wallpaperPending is set. The stream paths in setAsWallpaper set that flag,
	 * so a wallpaper change made elsewhere, or through the chooser, shows nothing.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	int pendingIndex = -1;
	/**
	 * Fixed at true, so onCreate always looks for an index_position extra in the launching intent.
	 */
	private boolean restoreIndexFromIntent = true;
	
	/**
	 * Evaluated once per instance at construction. It gates the wallpaper menu items and
	 * setAsWallpaper.
	 */
	private boolean canSetWallpaper = !ShareIntentFactory.isWallpaperDisabled();
	private boolean canShare = true;
	
	private boolean captionsAvailable = true;
	/**
	 * Starts equal to captionsAvailable; onCreate then resets it from saved state when there is
	 * any.
	 */
	private boolean captionsShown = captionsAvailable;
	
	private CaptionStore captionStore = null;
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo";
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery145496_activity_title);
	}
	
	@Override
	protected final boolean isSettingEnabled() {
		return settingsStore.isEnabled(this, "none");
	}
	
	@Override
	protected final int getThemeStyle() {
		// Maps each unpinned detail style to its pinned counterpart; any other style from the
		// superclass is returned unchanged.
		int style = super.getThemeStyle();
		switch (style) {
			case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
				style = R.style.DetailOverrides_PinnedWithBackgroundImage;
				break;
			case R.style.DetailOverrides_UnpinnedNoImage:
				style = R.style.DetailOverrides_PinnedNoImage;
				break;
		}
		return style;
	}
	
	private static String buildUniqueFileUri(String directory, String baseFilename, String extension) {
		String filename = baseFilename + extension;
		File file = new File(directory, filename);
		int index = 0;
		while (file.exists()) {
			filename = baseFilename + String.valueOf(++index) + extension;
			file = new File(directory, filename);
		}
		return "file://" + directory + File.separator + filename;
	}
	
	/**
	 * Copies the asset at this position to a new, uniquely named file under the public Pictures
	 * directory and asks the media scanner to index it. Returns that file URI, or null when the
	 * position has no photo. On an I/O error the error is logged, the partial file is removed and
	 * the URI is still returned.
	 */
	private Uri exportImage(int position, boolean isWallpaper) {
		Uri fileUri = null;
		File imageFile = null;
		String photoPath = getPhotoPath(position);
		if (photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				String photoFilename = photoUri.getLastPathSegment();
				// The extension keeps its leading dot, taken from the last dot in the asset's file
				// name, e.g. ".png".
				String extension = photoFilename.substring(photoFilename.lastIndexOf("."));
				String baseFilename;
				if (isWallpaper) {
					if (photoFilename != null &&
						!"".equals(photoFilename))
					{
						baseFilename = "wallpaper";
						extension = photoFilename.substring(photoFilename.lastIndexOf("."));
					}
					else {
						baseFilename = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if (photoFilename != null &&
						!"".equals(photoFilename))
					{
						baseFilename = photoFilename;
					}
					else {
						baseFilename = "image";
						extension = ".jpg";
					}
				}
				File photoDirectory;
				// Uses the public Pictures directory API where the platform has it; older builds
				// assemble the same Pictures subfolder path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amy Rose  Sonic Wallpapers");
				}
				else {
					photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amy Rose  Sonic Wallpapers");
				}
				// Creates the whole directory chain on first export, so buildUniqueFileUri can
				// probe inside it.
				if (!photoDirectory.exists())
					photoDirectory.mkdirs();
				String directoryPath = photoDirectory.getAbsolutePath();
				String uniqueFileUri = null;
				if (directoryPath != null)
					uniqueFileUri = buildUniqueFileUri(directoryPath, baseFilename, extension);
				if (uniqueFileUri != null)
					fileUri = Uri.parse(uniqueFileUri);
				if (fileUri != null)
					imageFile = new File(fileUri.getPath());
				if (imageFile != null) {
					try {
						// Copies through a file descriptor from AssetManager.openFd. That call
						// throws for assets stored compressed, which ends in the catch below.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), imageFile);
						// Asks the media scanner to index the new file so it shows up in gallery
						// apps and in MediaStore queries.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A missing or partial copy is removed, so setAsWallpaper offers nothing.
						imageFile.delete();
					}
				}
			}
		}
		return fileUri;
	}
	
	/**
	 * Streams in 8 KB chunks until read returns -1. A read, write or close failure is logged and
	 * rethrown, so exportImage sees it and deletes the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
            byte[] data = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int read;
            while ((read = bufferedInputStream.read(data)) != -1)
                bufferedOutputStream.write(data, 0, read);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
        finally {
            try
            {
            	if (bufferedInputStream != null)
            		bufferedInputStream.close();
            	if (bufferedOutputStream != null)
            		bufferedOutputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
	}
	
	/**
	 * Returns a chooser around an ACTION_SEND intent whose stream extra is a content URI for the
	 * asset. It returns null when sharing is off or the position has no photo.
	 */
	private Intent createShareIntent(int position) {
		Intent intent = null;
		if (canShare) {
			Intent shareIntent = null;
			if (canShare) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					Uri fileAssetUri = Uri.parse("content://com.mivorio.dev706158.app782055.provider.FileAssetProvider/" + photoPath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileAssetUri);
				}
				else
					shareIntent = null;
			}
			
			if (shareIntent != null) {
				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return intent;
	}
	
	/**
	 * Returns the asset path for the position, or "" when the position is out of range or its
	 * entry is empty; callers test for "" before using it.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery145496_photo_files);
		if (position >= 0 && position < photoFiles.length) {
			String photoFile = photoFiles[position];
			if (!"".equals(photoFile))
				photoPath = "Gallery145496/gallery_782055_706158_145496/" + photoFile;
		}
		return photoPath;
	}
	
	/**
	 * Set just before a WallpaperManager stream call and cleared by WallpaperSetReceiver after its
	 * toast, or cleared here when opening the stream fails.
	 */
	private boolean wallpaperPending = false;
	
	private void setAsWallpaper(int position) {
		if (canSetWallpaper) {
			String photoPath;
			// Older platforms without attach support get the asset streamed straight into
			// WallpaperManager; every other case exports a copy and offers it through a chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentFallback.hasAttachSupport()) {
				photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						// Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
						// which follows finds the flag set and toasts.
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(photoPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
						inputStream.close();
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				if (canSetWallpaper) {
					photoPath = getPhotoPath(position);
					if (photoPath != "") {
						Uri imageUri = null;
						// canSetWallpaper is true here, so the copy is named like wallpaper.jpg,
						// wallpaper1.jpg and so on.
						Uri imageWritableUri = exportImage(position, canSetWallpaper);
						File imageFile = new File(imageWritableUri.getPath());
						String imageFilePath = imageFile.getAbsolutePath();
						ContentResolver contentResolver = getContentResolver();
						// Looks for a MediaStore row that already has this file path. When there
						// is none, which can happen while the scan is still running, a row is
						// inserted directly, but only if the copy exists on disk.
						Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{ imageFilePath }, null);
				        if (cursor != null && cursor.moveToFirst()) {
				            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				            imageUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				        }
				        else if (imageFile.exists()) {
				            ContentValues values = new ContentValues();
				            values.put(Images.Media.DATA, imageFilePath);
				            imageUri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				        }
				        if (cursor != null)
				        	cursor.close();
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The flags let whichever app the user picks read the MediaStore URI.
							// NEW_TASK is set on the chooser itself.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// When no activity handles the chooser, IntentFallback is used if
								// it reports availability; otherwise the asset is streamed into
								// WallpaperManager.
								if (IntentFallback.isFallbackAvailable()) {
									IntentFallback.launchFallback(this);
								}
								else {
									// No activity handles the attach intent, set the wallpaper from the stream instead.
									try {
										if (photoPath != "") {
											try {
												wallpaperPending = true;
												InputStream inputStream = getResources().getAssets().open(photoPath);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(inputStream);
												inputStream.close();
											}
											catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2) {
										// ignored
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	private void checkPermissionAndSetWallpaper() {
		// Stored before any request so that the callback's case 2 matches it.
		permissionRequestCode = 2;
		// The write permission is checked because exportImage writes into public storage.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery145496_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery145496_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
			    // sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
				    @Override
				    public final void onClick(DialogInterface dialog, int which) {
				    	// Only the positive button requests the permission; cancel closes the
				    	// dialog and nothing is set.
				    	switch (which) {
				    		case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery145496_Content.this,
							                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							                permissionRequestCode);
				    			break;
				    	}
				    }
				};
				
				new android.support.v7.app.AlertDialog.Builder(Gallery145496_Content.this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, buttonListener)
				.setNegativeButton(android.R.string.cancel, buttonListener)
				.create()
				.show();
			} else {

			    // No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(Gallery145496_Content.this,
		                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                permissionRequestCode);
			}
		}
		else {
			// Already granted, so the wallpaper is set from whichever page is showing now.
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}
	
	private int permissionRequestCode;
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
		 String permissions[], int[] grantResults) {
		    // Only request code 2 is handled here. A denial or a cancelled request, which leaves
		    // the arrays empty, does nothing; other codes go to the superclass.
		    switch (requestCode) {
		        case 2: {
		            // If request is cancelled, the result arrays are empty.
		            if (grantResults.length > 0
		                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		            	setAsWallpaper(viewPager.getCurrentItem());
		            }
		            return;
		        }
		        default:
		        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		    }
		}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean wasHandled = false;
		int position = viewPager.getCurrentItem();
		if (position != -1) {
	         switch(item.getGroupId()) {
	             case 1: //Set as Wallpaper
	             {
	            	 if (canSetWallpaper) {
	            		 checkPermissionAndSetWallpaper();
	            	 }
	            	 wasHandled = true;
	            	 break;
	             }
	             case 2:
	             {
	            	 wasHandled = true;
	            	 break;
	             }
	             case 3: //Share Photo
	             {
	            	 if (canShare) {
		            	 Intent intent = createShareIntent(position);
		            	 if (intent != null) {
		            		 startActivity(intent);
		            	 }
	            	 }
	            	 wasHandled = true;
	            	 break;
	             }
	         }
	     }
		if (!wasHandled) {
			wasHandled = super.onContextItemSelected(item);
		}
        return wasHandled;
    }
	
	/**
	 * Ignores positions outside the adapter's range. Otherwise it uses instantiateItem, which can
	 * build the fragment if it does not exist yet, then sets its caption.
	 */
	private void setFragmentCaption(int position, boolean isVisible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
				fragment.setCaptionVisible(isVisible, animate);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag the page at position and the one after it can both be on screen, so both
		// get the current caption state without animation.
		setFragmentCaption(position, captionsShown, false);
		setFragmentCaption(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		setFragmentCaption(position, captionsShown, false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasHandled = false;
		switch (item.getItemId()) {
	        case R.id.captions:
	        	// Flips the shared flag. The current page animates; the other tracked pages switch
	        	// instantly, and pages whose fragment has been collected are skipped, since
	        	// getItem hands new pages the flag.
	        	captionsShown = !captionsShown;
	        	int currentItem = viewPager.getCurrentItem();
		        setFragmentCaption(currentItem, captionsShown, true);
	        	for (int i = 0; i < pagerAdapter.getCount(); i++) {
	        		Fragment fragment = null;
	        		WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
	        		if (fragmentRef != null) {
	        			fragment = fragmentRef.get();
	        		}
					PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
					if (i != currentItem && fragment != null) {
						photoFragment.setCaptionVisible(captionsShown, false);
					}
	        	}
	        	wasHandled = true;
	        	break;
	        case R.id.set_as_wallpaper:
	        	checkPermissionAndSetWallpaper();
	        	wasHandled = true;
	        	break;
	        case R.id.share:
	        	Intent intent = createShareIntent(viewPager.getCurrentItem());
	        	// The share item is only added when canShare is true, which is when
	        	// createShareIntent can return a chooser.
	        	startActivity(intent);
	        	wasHandled = true;
	        	break;
	        default:
	        	wasHandled = super.onOptionsItemSelected(item);
	        	break;
	    }
		
		return wasHandled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removes the captions and wallpaper items when their flags are off. The share item is
		// added in code as an always-visible action with its own icon.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (canShare) {
			MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuItem != null) {
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (canSetWallpaper) {
			// Each item's group id, 1 or 3, is what onContextItemSelected switches on; the item
			// ids are all 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	/**
	 * Created with the instance, so the same receiver object is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	
	@Override
	protected void onPause() {
		super.onPause();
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
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The key "CaptionState" is read back both in onRestoreInstanceState and in onCreate,
			// with true as the default.
			savedInstanceState.putBoolean("CaptionState", captionsShown);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
			captionsShown = captionsAvailable;
		// Must be set before the adapter builds any page, since getItem passes captionStore to
		// each fragment.
		captionStore = CaptionStore.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		int dps = 16;
        // Turns 16 dp into pixels for the gap between pages. For example, at density 2.0 that is
        // 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Jumps without animation to the index_position extra. A missing extra keeps -1, which
		// leaves the pager on its first page.
		if (restoreIndexFromIntent) {
			Bundle bundle = getIntent().getExtras();
			int index = -1;
			if (bundle != null) {
				index = bundle.getInt("index_position", index);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}
		// Loads a banner into the content ad layout for the content placement.
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
	}
}
