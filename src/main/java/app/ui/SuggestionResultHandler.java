package app.ui;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * Delivers the results of the fallback retry on the main thread under the original query, not
 * under the substituted text the retry was run with.
 */
public class SuggestionResultHandler implements OnSuccessListener<List<SuggestionItem>> {
    public final SuggestionFallbackListener request;

    public SuggestionResultHandler(SuggestionFallbackListener request) {
        this.request = request;
    }

    @Override
    public void onSuccess(List<SuggestionItem> result) {
        Handler handler = SuggestionLoader.getMainHandler(this.request.loader);
        String str = this.request.query;
        // The callback must implement SuggestionHandler, or this cast fails.
        handler.post(() -> ((SuggestionHandler) SuggestionLoader.getCallback(
                SuggestionResultHandler.this.request.loader)).onSuggestions(result, str));
    }
}
