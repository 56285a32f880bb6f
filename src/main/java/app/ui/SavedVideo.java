package app.ui;

import app.dialog.TaskDatabase;

public class SavedVideo {
    public String mediaUrl;
    public String title;
    public String url;
    public String startTime;
    public String endTime;
    public long durationMs;
    public String videoData;

    public SavedVideo(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public static SavedVideo fromDbModel(TaskDatabase.DBModel item) {
        // The mediaUrl is the record's url, and url is its hostUrl.
        final SavedVideo result = new SavedVideo(item.url);
        result.title = item.title;
        result.url = item.hostUrl;
        // Only exactly two parts fill startTime and endTime: "10--25" does, while "a--b--c"
        // leaves both null.
        final String[] parts = item.params.split("--");
        if (parts.length == 2) {
            result.startTime = parts[0];
            result.endTime = parts[1];
        }

        result.durationMs = item.duration;
        result.videoData = item.videoData;
        return result;
    }
}
