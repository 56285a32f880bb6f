/*
 * A null result from the previous step is retried once with a shorter query, and each retried link
 * is probed for size and type.
 */
package app.dialog;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a non-null value from getResult() through unchanged; otherwise repeats the search with only the
 * part of the query before the first |, & or -.
 */
public final class SearchResultMapper implements Continuation<List<VideoLink>, List<VideoLink>> {
    public final String query;
    public final int maxResults;

    public SearchResultMapper(String query, int maxResults) {
        this.query = query;
        this.maxResults = maxResults;
    }

    @Override
    public List<VideoLink> then(Task<List<VideoLink>> request) {
        if (request.getResult() != null) {
            return request.getResult();
        }
        // Example: "cats | dogs" is retried as "cats"; a query without any of the three characters
        // splits to itself and runs again, while "-" alone splits to nothing and gives null.
        String[] split = this.query.split("[|&-]");
        if (split.length > 0) {
            // A Bolts getResult() returns at once without waiting, so the retry's links come back
            // only if the search has already finished.
            return (List) VideoExtractor.searchOk(split[0].trim(), this.maxResults, TaskManager.immediateExecutor).continueWith(task -> {
                if (Utils.isNotEmpty(task.getResult())) {
                    List<VideoLink> links = new ArrayList<>(task.getResult().size());
                    for (String link : task.getResult()) {
                        links.add(new VideoLink(link));
                        // The probe is not awaited; it fills size and mimeType on the link already
                        // in the list.
                        VideoExtractor.probeMediaInfo(TaskManager.immediateExecutor, links.get(links.size() - 1), false);
                    }
                    return links;
                }
                if (task.getError() != null) {
                    Crashlytics.logException(task.getError());
                }
                return null;
            }).getResult();
        }
        return null;
    }
}
