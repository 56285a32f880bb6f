/*
 * Success path of the fallback retry: posts the retried suggestions to the loader's callback on
 * the main thread, labelled with the original query rather than the suggestion text that was
 * searched.
 */
package app.ui;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class SuggestionResultHandler implements OnSuccessListener<List<SuggestionItem>> {
    public final SuggestionFallbackListener fallback;

    public SuggestionResultHandler(SuggestionFallbackListener fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(List<SuggestionItem> result) {
        Handler handler = SuggestionLoader.getMainHandler(this.fallback.loader);
        String query = this.fallback.query;
        handler.post(() -> SuggestionLoader.getCallback(
                SuggestionResultHandler.this.fallback.loader).onSuggestions(result, query));
    }
}
