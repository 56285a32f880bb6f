/*
 * Rebuilds MediaGroup objects from parcels through the MediaGroup(Parcel) constructor and serves
 * as MediaGroup.CREATOR.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaGroupCreator implements Parcelable.Creator {

    public MediaGroupCreator() {

    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new MediaGroup(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new MediaGroup[size];
    }
}
