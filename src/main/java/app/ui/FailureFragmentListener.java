/*
 * When a load fails, hides the loading UI of a SocialFragment and adds an OnboardingFragment into
 * the activity's R.id.spacer container.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cut.video.downloader.R;

import com.google.android.gms.tasks.OnFailureListener;

import app.onboarding.OnboardingFragment;

public class FailureFragmentListener implements OnFailureListener {
    public final SocialFragment host;

    public FailureFragmentListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(Exception e) {
        // Stops if the host has no view or no activity.
        if (this.host.getView() == null || this.host.getActivity() == null)
            return;
        // Only the hashtag view is null-checked; the progress view is used directly.
        SocialFragment.getProgressView(this.host).setVisibility(View.GONE);
        if (SocialFragment.getHashTagView(this.host) != null)
            SocialFragment.getHashTagView(this.host).setVisibility(View.GONE);
        FragmentTransaction transaction = this.host.getActivity().getSupportFragmentManager().beginTransaction();
        OnboardingFragment fragment = new OnboardingFragment();
        transaction.add(R.id.spacer, fragment, null);
        // Allowing state loss lets the add go through even if this callback arrives after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }
}
