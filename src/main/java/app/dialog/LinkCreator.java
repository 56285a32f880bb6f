/*
 * Rebuilds VideoLink objects from a Parcel through VideoLink's Parcel constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public final class LinkCreator implements Parcelable.Creator<VideoLink> {
    @Override
    public VideoLink createFromParcel(Parcel parcel) {
        return new VideoLink(parcel);
    }

    @Override
    public VideoLink[] newArray(int size) {
        return new VideoLink[size];
    }
}
