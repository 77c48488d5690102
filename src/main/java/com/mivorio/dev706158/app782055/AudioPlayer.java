/*
 * Holds the playback states; the test sends their name() strings in broadcasts.
 */
package com.mivorio.dev706158.app782055;

final class AudioPlayer {
    private AudioPlayer() {
    }

    /** The states a playback broadcast reports. */
    enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
