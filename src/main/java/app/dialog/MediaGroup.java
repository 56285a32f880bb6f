/*
 * Holds a parcelable group of VideoLink items for one page url, with a display name, and tells its
 * observers after each add or remove. New batches go to the front of a UniqueArrayList, and the
 * constructor also sets each item's mimeType from its url extension. Parceling keeps only the
 * items, display name and url, so the flags and observers are not restored.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup implements Parcelable {
    /**
     * A shared group with no items; because it is locked, setDisplayName never changes its name.
     */
    public static final MediaGroup EMPTY;
    public static final Parcelable.Creator<MediaGroup> CREATOR;

    static {
        MediaGroup tmp = new MediaGroup(new ArrayList<>(), "youtube.com");
        tmp.isLocked = true;
        tmp.displayName = "youtube.com";
        EMPTY = tmp;
        CREATOR = new MediaGroupCreator();
    }

    public String url;
    public String referer;
    public String displayName;
    public ArrayList<VideoLink> items;
    public List<InternalDataObserver> observers = new ArrayList<>(2);

    public boolean isLocked; // display name can't be changed
    public boolean isReady;
    public boolean isDirty;

    public MediaGroup(ArrayList<VideoLink> list, String url) {
        this.items = new UniqueArrayList<>();
        addItems(list);
        this.url = url;

        for (VideoLink item : list) {
            item.mimeType = MimeTypeMap.getFileExtensionFromUrl(item.url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Observers are dropped on every write, so a group stops notifying them once it has been
        // parceled.
        observers.clear();
        dest.writeTypedList(items);
        dest.writeString(this.displayName);
        dest.writeString(this.url);
    }

    public void removeItem(VideoLink item) {
        this.items.remove(item);
        for (InternalDataObserver listener : observers)
            listener.onDataChanged();
    }

    public void addItems(ArrayList<VideoLink> list) {
        this.items.addAll(0, list);
        for (InternalDataObserver listener : observers)
            listener.onDataChanged();
    }

    public void setDisplayName(String name) {
        if (!isLocked) {
            // Each run of the characters \ / : " * ? < > | becomes one dash, so "a:b?c" becomes
            // "a-b-c"; null and empty names are kept as given.
            this.displayName = TextUtils.isEmpty(name) ? name : name.replaceAll("[\\\\/:\"*?<>|]+", "-");
        }
    }

    public MediaGroup(final Parcel in) {
        this.items = in.createTypedArrayList(VideoLink.CREATOR);
        this.displayName = in.readString();
        this.url = in.readString();
    }

    interface InternalDataObserver {
        void onDataChanged();
    }

    public VideoLink getFirstItem() {
        return items.get(0);
    }
}
