package app.ui;

import android.view.View;

import b.i.a.BackStackRecord;
import b.i.a.FragmentTransaction;

import cut.video.downloader.R;

import d.f.a.b.i.OnFailureListener;

import app.onboarding.OnboardingFragment;

/**
 * On a load failure, hides the progress view and adds an OnboardingFragment into R.id.spacer.
 */
public class FailureFragmentListener implements OnFailureListener {
    public final SocialFragment host;

    public FailureFragmentListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void a(Exception e) {
        // Stops if either host.K or host.g() is null.
        if (this.host.K == null || this.host.g() == null)
            return;
        SocialFragment.getProgressView(this.host).setVisibility(View.GONE);
        // The hashtag view may be absent, so only an existing one is hidden.
        if (SocialFragment.getHashTagView(this.host) != null)
            SocialFragment.getHashTagView(this.host).setVisibility(View.GONE);
        FragmentTransaction t = this.host.g().e().a();
        OnboardingFragment fragment = new OnboardingFragment();
        BackStackRecord trans = (BackStackRecord) t;
        trans.a(R.id.spacer, fragment, null, 1);
        trans.a(true);
    }
}
