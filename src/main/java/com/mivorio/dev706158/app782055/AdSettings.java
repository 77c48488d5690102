/*
 * Groups the ad options AdHelper uses; here only banner placement.
 */
package com.mivorio.dev706158.app782055;

final class AdSettings {
    private AdSettings() {
    }

    /** Where on a screen a banner stands. */
    enum AdPlacement {
        CONTENT
    }
}
