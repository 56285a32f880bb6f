/*
 * Holds one downloadable stream: its url, a quality label defaulting to "None", a size of -1 until
 * probed, and a file extension in mimeType, carried through Parcels via LinkCreator.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class VideoLink implements Parcelable {
    public String url;
    public String quality = "None";
    public long size;
    public String mimeType;


    public static final Creator<VideoLink> CREATOR = new LinkCreator();

    public VideoLink(String url) {
        this.url = url;
        this.size = -1;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by url alone, so a null url throws here.
        return this == obj || (obj instanceof VideoLink && this.url.equals(((VideoLink) obj).url));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d : %s", this.size, this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only url, size and mimeType are written, in the order the Parcel constructor reads them;
        // quality comes back as "None".
        parcel.writeString(this.url);
        parcel.writeLong(this.size);
        parcel.writeString(this.mimeType);
    }

    public VideoLink(Parcel parcel) {
        this.url = parcel.readString();
        this.size = parcel.readLong();
        this.mimeType = parcel.readString();
    }
}
