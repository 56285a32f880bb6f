/*
 * Continuation for a cache-first Firestore read: a cached snapshot holding at least one document
 * is passed on as it is, and any other outcome repeats the same query against the server.
 */
package app.ui;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

public class CacheFallbackFunction implements Continuation {
    public final Query request;

    public CacheFallbackFunction(SuggestionLoader loader, Query request) {
        this.request = request;
    }

    @Override
    public Object then(Task task) {
        if (task.isSuccessful() &&
                task.getResult() != null &&
                ((QuerySnapshot) task.getResult()).size() > 0) {
            return task;
        }
        // Failure, a null result and an empty snapshot all end up here.
        return this.request.get(Source.SERVER);
    }
}
