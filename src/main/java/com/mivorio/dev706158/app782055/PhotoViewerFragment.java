/*
 * One page of the viewer. newInstance stores the path, title, caption and panel state in the
 * arguments so they survive recreation, and hands over the thumbnail store directly. onCreateView
 * fills the texts and applies the panel state without animation. It then loads the asset through
 * Glide, with the cached thumbnail as placeholder, capped at the hardware texture limits once
 * these are known. setCaptionVisible writes the new state into the arguments before touching the
 * view, so a page rebuilt later shows the latest state.
 */
package com.mivorio.dev706158.app782055;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the full photo, loaded through Glide, under a title and caption
 * panel that can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private CaptionStore captionStore;
    private View captionPanel;

    static PhotoViewerFragment newInstance(String path, String title, String caption,
                                           boolean captionsShown, CaptionStore captionStore) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field rather than an argument, so it is lost when the system recreates the
        // fragment; onCreateView then falls back to the shared instance.
        fragment.captionStore = captionStore;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        setCaptionVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);

        if (captionStore == null) {
            // Recreated by the system: the store is the app's one.
            captionStore = CaptionStore.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        BitmapRequestBuilder<Uri, Bitmap> request = Glide.with(this)
                .load(Uri.parse("file:///android_asset/" + path))
                .asBitmap()
                .placeholder(captionStore.getDrawable(path));
        // Both limits are zero until a hardware draw records them; from then on the bitmap is
        // capped so it can be drawn as a texture.
        if (TextureLimits.maxBitmapWidth > 0 && TextureLimits.maxBitmapHeight > 0) {
            // atMost keeps the decode within the texture limits, and dontTransform skips the
            // default fit or crop, so only that cap applies.
            request = request.atMost().dontTransform()
                    .override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight);
        }
        request.into(photo);
        // A long press on the photo opens a context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment keeps no view after its view is gone; setCaptionVisible then
        // only records the state.
        captionPanel = null;
    }

    /** Shows or hides the title and caption panel, fading it when animate is set. */
    void setCaptionVisible(final boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Cancels a running fade, whose end action would otherwise not run; this stops it from
        // overriding the state set by this call.
        panel.animate().cancel();
        if (animate) {
            // A hidden panel is first made visible at alpha 0, so a fade-in starts from
            // transparent.
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setAlpha(0f);
                panel.setVisibility(View.VISIBLE);
            }
            panel.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The panel becomes GONE only after the fade ends, so it stays laid out while
                    // fading out.
                    panel.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Alpha is reset to 1, since an interrupted fade may have left it partway.
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
