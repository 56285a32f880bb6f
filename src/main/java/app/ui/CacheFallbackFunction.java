package app.ui;

import d.f.a.b.i.Continuation;
import d.f.a.b.i.Task;
import d.f.d.g.Query;
import d.f.d.g.QuerySnapshot;
import d.f.d.g.Source;

/**
 * Keeps the cache result only when its QuerySnapshot has at least one document. Otherwise it
 * reruns the same query against Source.SERVER.
 */
public class CacheFallbackFunction implements Continuation {
    public final Query request;

    public CacheFallbackFunction(SuggestionLoader loader, Query request) {
        this.request = request;
    }

    @Override
    public Object a(Task task) {
        if (task.d() &&
                task.b() != null &&
                ((QuerySnapshot) task.b()).size() > 0) {
            return task;
        }
        return this.request.a(Source.SERVER);
    }
}
