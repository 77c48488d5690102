/*
 * Parcelable carrier of one audio source string, so it can travel in an Intent extra.
 */
package com.mivorio.dev706158.app782055;

import android.os.Parcel;
import android.os.Parcelable;

/** The piece of audio that a playback broadcast is about. */
public class AudioItem implements Parcelable {
    final String source;

    AudioItem(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the source is written, and CREATOR reads it back in the same position; any field
        // added must be written and read in matching order.
        out.writeString(source);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
