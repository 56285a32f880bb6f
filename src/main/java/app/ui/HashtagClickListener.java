package app.ui;

import android.view.View;

import app.dialog.DialogHelper;

public class HashtagClickListener implements View.OnClickListener {
    public final SocialFragment host;

    public HashtagClickListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when the activity is null or finishing. Otherwise it logs the click and opens
        // the hashtag dialog.
        if (this.host.getActivity() == null || this.host.getActivity().isFinishing())
            return;
        SocialRepository.instance.analytics.logEvent("hashtag_clicked", null);
        DialogHelper.showInstagramHashtagDialog(this.host.getActivity());
    }
}
