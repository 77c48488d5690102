/*
 * Int codes for when the interstitial runs its pending action: before showing, after the request,
 * at show start or at close.
 */
package com.mivorio.dev706158.app782055;

/** When InterstitialHelperBase runs the action that an interstitial stands before. */
final class AdDisplayMode {
    static final int BEFORE_SHOW = 0;
    static final int AFTER_REQUEST = 1;
    static final int ON_SHOW = 2;
    static final int ON_FINISH = 3;

    private AdDisplayMode() {
    }
}
