/*
 * Puts AdService banners into screens' ad holders and keeps one interstitial for the whole app.
 * getInterstitial creates that interstitial on first use under the class lock, so
 * ActivityLauncher, load and onInterstitialDone all share the same instance. When an interstitial
 * is done, another is requested unless one is already ready.
 */
package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/** Banners in the screens' ad holders, and the one interstitial that ActivityLauncher shows. */
final class AdHelper {
    private static InterstitialHelperBase interstitial;

    private AdHelper() {
    }

    static synchronized InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new AdService.Interstitial();
        }
        return interstitial;
    }

    static void attachTo(Activity activity, LinearLayout holder) {
        loadBanner(activity, holder, AdSettings.AdPlacement.CONTENT);
    }

    static void showBanner(Activity activity, LinearLayout holder) {
        loadBanner(activity, holder, AdSettings.AdPlacement.CONTENT);
    }

    /** Puts the service's banner in the holder, or collapses the holder when there is none. */
    static void loadBanner(Activity activity, LinearLayout holder, AdSettings.AdPlacement placement) {
        if (holder == null) {
            return;
        }
        // Cleared first so that a repeated call never stacks a second banner.
        holder.removeAllViews();
        View banner = AdService.requestBanner(activity, placement);
        if (banner == null) {
            // GONE rather than INVISIBLE, so an empty holder takes no space in the layout.
            holder.setVisibility(View.GONE);
        } else {
            holder.addView(banner);
            holder.setVisibility(View.VISIBLE);
        }
    }

    /** Requests an interstitial unless one is ready. */
    static void load() {
        InterstitialHelperBase helper = getInterstitial();
        if (!helper.isReady()) {
            helper.loadAd();
        }
    }

    static void onInterstitialDone() {
        load();
    }
}
