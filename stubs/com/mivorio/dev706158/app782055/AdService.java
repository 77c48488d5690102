package com.mivorio.dev706158.app782055;

import android.app.Activity;
import android.view.View;

/**
 * STAND-IN for the ad service, which is not rebuilt here. It never has an ad (no fill): no banner
 * is ever returned and no interstitial is ever ready, so every screen change runs at once.
 */
final class AdService {
    private AdService() {
    }

    /** The banner for that placement; the stand-in has none. */
    static View requestBanner(Activity activity, AdSettings.AdPlacement placement) {
        return null;
    }

    static final class Interstitial extends InterstitialHelperBase {
        @Override
        protected int getDisplayMode() {
            return AdDisplayMode.ON_FINISH;
        }

        @Override
        protected boolean canShowFor(Activity activity) {
            return false;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected boolean canShow() {
            return false;
        }

        @Override
        protected void loadAd() {
            // A request that never fills.
        }
    }
}
