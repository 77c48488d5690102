/*
 * Memory cache of decoded thumbnails, keyed by asset path, with one instance per process.
 * ThumbnailLoadTask fills it after decoding, and a later bind can read an entry at once.
 * PhotoViewerFragment uses an entry as the placeholder while the full photo loads.
 */
package com.mivorio.dev706158.app782055;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded thumbnails, kept in memory by asset path and shared by the grid and the viewer.
 */
final class CaptionStore {
    private static CaptionStore instance;

    private final LruCache<String, BitmapDrawable> cache;

    private CaptionStore(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Entries are weighed in bytes, so the limit counts bitmap memory rather than
                // entries; a 100 x 100 ARGB_8888 bitmap weighs 40000.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /** One store for the app, sized to an eighth of the memory the app may use. */
    static synchronized CaptionStore getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // With a 64 MB memory class the limit is 64 * 1024 * 1024 / 8 = 8388608 bytes; only
            // the first caller's context is used.
            instance = new CaptionStore(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    BitmapDrawable getDrawable(String path) {
        return cache.get(path);
    }

    void putDrawable(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }

    /** The cached drawable, or null once the task has been started to load it. */
    BitmapDrawable loadDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The task must be fresh, because an AsyncTask can be executed only once.
            task.execute();
        }
        return drawable;
    }
}
