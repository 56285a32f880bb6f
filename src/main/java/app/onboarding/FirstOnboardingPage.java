/*
 * Animates the first onboarding scene: SceneTransformer reports this page's scroll state, and the
 * callbacks fade the header, the sub-header and the mock icons in and out. onViewCreated hides
 * every icon except the first. onSceneCentered then fades the rest in one after another and
 * records their animators. onSceneLeaving cancels those animators, hides the icons and clears the
 * list so that the next centring replays the fade. iconAnimators and emptyStateShown carry this
 * state from one callback to the next.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.video.downloader.SelfApplication;

import app.dialog.DisplayUtils;

import cut.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

public class FirstOnboardingPage extends OnboardingPage {

    /**
     * Holds one animator per icon from child 1 onward, in child order. onSceneLeaving looks each
     * one up by child index minus one, and a non-empty list tells onSceneCentered that the fade
     * has already started.
     */
    public List<ViewPropertyAnimator> iconAnimators = new ArrayList<>();
    public ViewGroup iconContainer;
    public View headerView;
    public View subHeaderView;
    public ImageView linkIcon;
    /**
     * Set once the icons have been faded in; onSceneLeaving only resets them while this is true.
     */
    public boolean emptyStateShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.onboarding_one, container, false);
    }

    @Override
    public void onSceneOutOfView() {
        // Runs whenever the page is a full page width or more from the centre, so the header and
        // every icon are invisible before the page scrolls back in.
        for (int i = 0; i < iconContainer.getChildCount(); i++) {
            View child = iconContainer.getChildAt(i);
            child.setAlpha(0);
        }
        headerView.setAlpha(0);
        subHeaderView.setAlpha(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linkIcon = view.findViewById(R.id.ic_mock_link);
        iconContainer = view.findViewById(R.id.mock_icons);
        // Starts at 1 so the first icon is visible from the start while the others wait for the
        // staggered fade.
        for (int i = 1; i < iconContainer.getChildCount(); i++) {
            iconContainer.getChildAt(i).setAlpha(0);
        }

        headerView = view.findViewById(R.id.guide_header);
        subHeaderView = view.findViewById(R.id.guide_subHeader);

        Bundle args = getArguments();
        // When the arguments carry a true "empty_state" flag, the page is shown on a highlighted
        // background with the top view removed and an 80dp top margin on the header. The icons
        // then fade in at once instead of waiting for onSceneCentered.
        if (args != null && args.getBoolean("empty_state", false)) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background_highlight));
            View animView = view.findViewById(R.id.top_view);
            animView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            params.topMargin = DisplayUtils.dpToPx(SelfApplication.instance, 80);

            emptyStateShown = true;
            if (iconAnimators.isEmpty()) {
                iconAnimators.clear();
                headerView.setAlpha(1);
                subHeaderView.setAlpha(1);
                for (int i = 1; i < iconContainer.getChildCount(); i++) {

                    View child = iconContainer.getChildAt(i);
                    ViewPropertyAnimator anim = child.animate();

                    // The same staggered fade that onSceneCentered runs.
                    anim.alpha(1).setDuration(300)
                            .setStartDelay(250 * (i - 1) + 200)
                            .start();
                    iconAnimators.add(anim);
                }
            }
            iconAnimators.clear();
        }
    }

    @Override
    public void onSceneCentered(View sharedElement) {
        emptyStateShown = true;
        // transformPage calls this on every frame in which the page sits at position 0, so a
        // non-empty animator list means the fade is already running and must not restart.
        if (!iconAnimators.isEmpty()) {
            return;
        }
        iconAnimators.clear();
        headerView.setAlpha(1);
        subHeaderView.setAlpha(1);
        // Child 0 does not fade in, but onSceneOutOfView hid it too.
        iconContainer.getChildAt(0).setAlpha(1);
        for (int i = 1; i < iconContainer.getChildCount(); i++) {

            View child = iconContainer.getChildAt(i);
            ViewPropertyAnimator anim = child.animate();

            // Each icon fades over 300ms, starting after 200ms plus 250ms for each earlier icon:
            // child 1 starts at 200ms, child 2 at 450ms and child 3 at 700ms.
            anim.alpha(1).setDuration(300)
                    .setStartDelay(250 * (i - 1) + 200)
                    .start();
            iconAnimators.add(anim);
        }
    }

    @Override
    public void onSceneLeaving(View sharedElement, float progress) {

        linkIcon.setAlpha(1f);
        // progress runs from 0 toward -1 as the page leaves to the left. The link icon shrinks
        // from full size toward nothing while the header and sub-header fade out; at -0.25 both
        // scale and alpha are 0.75.
        linkIcon.setScaleX(1 + progress);
        linkIcon.setScaleY(1 + progress);
        headerView.setAlpha(1 + progress);
        subHeaderView.setAlpha(1 + progress);

        // Only runs after a fade has started, and expects one animator per icon from child 1, as
        // onSceneCentered adds them. Resetting the flag and the list lets the next centring replay
        // the fade.
        if (emptyStateShown) {
            for (int i = 1; i < iconContainer.getChildCount(); i++) {
                View child = iconContainer.getChildAt(i);
                ViewPropertyAnimator animator = iconAnimators.get(i - 1);
                if (animator != null) {
                    animator.cancel();
                }
                child.setAlpha(0);
            }
            iconAnimators.clear();
            emptyStateShown = false;
        }
    }

    @Override
    public void onSceneEntering(View sharedElement, float progress) {

    }
}
