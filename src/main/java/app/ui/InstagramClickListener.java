package app.ui;

import android.view.View;

import app.dialog.DialogHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class InstagramClickListener implements View.OnClickListener {
    public final SocialFragment fragment;

    public InstagramClickListener(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.listener == null)
            return;
        if (AppPrefs.shouldShowTutorial("instagram")) {
            // The tutorial video URL comes from the remote config key ig_vid_url.
            String tutorialUrl = FirebaseRemoteConfig.getInstance().getString("ig_vid_url");
            DialogHelper.showInstaWebTutorial(fragment.getActivity(), tutorialUrl, () -> {
                // Marking happens before the null check, so the tutorial is not shown again even
                // if no URL is opened.
                AppPrefs.markTutorialShown("instagram");
                // Checked again because the listener may have been cleared while the tutorial was
                // open.
                if (fragment.listener == null)
                    return;
                SocialRepository.instance.analytics.logEvent("insta_web_clicked", null);
                fragment.listener.setUrl("http://instagram.com");
            });
        } else {
            SocialRepository.instance.analytics.logEvent("insta_web_clicked", null);
            fragment.listener.setUrl("http://instagram.com");
        }
    }
}
