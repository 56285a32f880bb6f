/*
 * Runs when the Firestore lookup for a query fails or finds nothing. It retries the lookup with
 * the top Google suggestion's text and hands those results to SuggestionResultHandler.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;


public class SuggestionFallbackListener implements OnFailureListener {
    public final List googleSuggestions;
    public final String query;
    public final SuggestionLoader loader;

    public SuggestionFallbackListener(SuggestionLoader loader, String query, List googleSuggestions) {
        this.loader = loader;
        this.query = query;
        this.googleSuggestions = googleSuggestions;
    }

    @Override
    public void onFailure(Exception e) {
        // Retries only while this is still the current query, a Google suggestion exists, and that
        // suggestion differs from the query; for example, the query "cat vid" with the first
        // suggestion "cat videos" is retried as "cat videos".
        if (SuggestionLoader.isCurrentQuery(this.loader, this.query) &&
                !googleSuggestions.isEmpty()
                && !query.equals(((SuggestionItem) googleSuggestions.get(0)).text)) {
            SuggestionLoader.requestSuggestionsFor(
                    this.loader, ((SuggestionItem) this.googleSuggestions.get(0)).text)
                    .addOnSuccessListener(new SuggestionResultHandler(this));
        }
    }
}
