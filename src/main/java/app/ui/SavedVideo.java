package app.ui;

import app.dialog.TaskDatabase;

public class SavedVideo {
    public String id;
    public String title;
    public String url;
    public String channel;
    public String quality;
    public long durationMs;
    public String thumbnail;

    public SavedVideo(String id) {
        this.id = id;
    }

    public static SavedVideo fromDbModel(TaskDatabase.DBModel item) {
        // The id is the record's url, and url is its hostUrl.
        final SavedVideo result = new SavedVideo(item.url);
        result.title = item.title;
        result.url = item.hostUrl;
        // Only exactly two parts fill channel and quality: "abc--720p" does, while "a--b--c"
        // leaves both null.
        final String[] parts = item.params.split("--");
        if (parts.length == 2) {
            result.channel = parts[0];
            result.quality = parts[1];
        }

        result.durationMs = item.duration;
        result.thumbnail = item.videoData;
        return result;
    }
}
