package app.dialog;

import c.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a non-null value from b() through unchanged; otherwise repeats the search with only the
 * part of the query before the first |, & or -.
 */
public final class SearchResultMapper implements i_2<List<VideoLink>, List<VideoLink>> {
    public final String query;
    public final int maxResults;

    public SearchResultMapper(String str, int maxResults) {
        this.query = str;
        this.maxResults = maxResults;
    }

    @Override
    public List<VideoLink> a(c.s<List<VideoLink>> request) {
        if (request.b() != null) {
            return request.b();
        }
        // Example: "cats - funny" gives "cats ", trimmed to "cats". A query made only of
        // separators, such as "|-", splits to an empty array and yields null.
        String[] split = this.query.split("[|&-]");
        if (split.length > 0) {
            return (List) VideoExtractor.searchOk(split[0].trim(), this.maxResults, TaskManager.immediateExecutor).a(token -> {
                if (Utils.isNotEmpty(token.b())) {
                    List<VideoLink> arrayList = new ArrayList<>(token.b().size());
                    for (String link : token.b()) {
                        arrayList.add(new VideoLink(link));
                        VideoExtractor.probeMediaInfo(TaskManager.uiExecutor, (VideoLink) arrayList.get(arrayList.size() - 1), false);
                    }
                    return arrayList;
                }
                if (token.a() != null) {
                    d.d.a.a_2.a(token.a());
                }
                return null;
            }).b();
        }
        return null;
    }
}
