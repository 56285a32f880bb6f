/*
 * Success listener for the Firestore step in handleMessage, paired with a
 * SuggestionFallbackListener that handles the same task's failure.
 */
package app.ui;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * Posts the Firestore suggestions for query to the callback on the main thread.
 */
public class SuggestionResultListener implements OnSuccessListener<List<SuggestionItem>> {
    public final SuggestionLoader loader;
    public final String query;

    public SuggestionResultListener(SuggestionLoader loader, String query) {
        this.loader = loader;
        this.query = query;
    }

    @Override
    public void onSuccess(List<SuggestionItem> result) {
        Handler handler = SuggestionLoader.getMainHandler(this.loader);
        // Copied into a local so the posted lambda reports the query this listener was created
        // for.
        String query = this.query;
        handler.post(() -> SuggestionLoader.getCallback(
                SuggestionResultListener.this.loader).onSuggestions(result, query));
    }
}
