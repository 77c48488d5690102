/*
 * The task is built on the UI thread with the view's size and the shared store, decodes on a
 * background thread, and delivers on the UI thread. Each load reads the asset twice: first for the
 * bounds only, then for the pixels at a power-of-two sample size. The view's tag marks which path
 * the view awaits. A result that matches the tag is shown and the tag cleared; a mismatch is only
 * cached.
 */
package com.mivorio.dev706158.app782055;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset at about the size of its ImageView, caches it in CaptionStore and shows it,
 * unless the view has been bound to another path meanwhile.
 */
final class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Resources resources;
    private final CaptionStore captionStore;
    private final int width;
    private final int height;

    ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        resources = imageView.getResources();
        captionStore = CaptionStore.getInstance(imageView.getContext());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // These are layout params, not the measured size, so MATCH_PARENT (-1), WRAP_CONTENT (-2)
        // or missing params (0) all turn downsampling off.
        width = params == null ? 0 : params.width;
        height = params == null ? 0 : params.height;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... unused) {
        AssetManager assets = resources.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and decodes no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = assets.open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Halve while the result still covers the view.
            int sampleSize = 1;
            // For a 1000 x 800 asset and an 80 x 80 view: 500 x 400, 250 x 200 and 125 x 100 still
            // cover the view, but 62 x 50 does not, so the sample size is 8.
            while (width > 0 && height > 0
                    && options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The asset is opened again because the bounds pass used up the first stream.
            try (InputStream in = assets.open(path)) {
                return new BitmapDrawable(resources, BitmapFactory.decodeStream(in, null, options));
            }
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A failed decode gives a drawable without a bitmap; neither case is cached or shown.
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        captionStore.putDrawable(path, drawable);
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag means no later result for this path applies to the view.
            imageView.setTag(null);
        }
    }
}
