package app.ui;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class ListLoadListener implements OnSuccessListener<List<SuggestionItem>> {
    public final SocialFragment host;

    public ListLoadListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess(List<SuggestionItem> result) {
        // Drops the result when the activity is null or finishing. Otherwise it hides the progress view
        // before rendering the trending list and reloading socials.
        if (this.host.getActivity() == null || this.host.getActivity().isFinishing())
            return;
        SocialFragment.getProgressView(this.host).setVisibility(View.GONE);
        SocialFragment.showTrending(this.host, result);
        SocialFragment.refreshSocials(this.host);
    }
}
