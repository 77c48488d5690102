/*
 * Callback for a tap on a photo, given the photo's index in the list shown.
 */
package com.mivorio.dev706158.app782055;

public interface PhotoClickListener {
    void onPhotoClick(int index);
}
