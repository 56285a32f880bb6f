/*
 * Shows the third onboarding scene. Its mock trim view stays hidden until the page is nearly
 * centred and fades out as the page leaves. Its get button sends this page's position to the
 * request listener.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cut.video.downloader.R;

public class ThirdOnboardingPage extends OnboardingPage {

    public View trimView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.onboarding_three, container, false);
    }

    @Override
    public void onSceneEntering(View sharedElement, float progress) {
        trimView.setTranslationX(0);
        // Keeps the view hidden for most of the entry and fades it in over the last fifth:
        // progress 0.2 gives alpha 0, 0.1 gives 0.5 and 0 gives 1.
        if (Math.abs(progress) <= 0.2) {
            trimView.setAlpha((0.2f - progress) * 5);
        } else {
            trimView.setAlpha(0f);
        }
    }

    @Override
    public void onSceneOutOfView() {
        trimView.setAlpha(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trimView = view.findViewById(R.id.mock_trim_view);
        View trimmerView = view.findViewById(R.id.trim_view_id);
        // Disabled so the mock trimmer does not react to touches.
        trimmerView.setEnabled(false);
        View getItView = view.findViewById(R.id.mock_get_button);
        getItView.setOnClickListener(view1->{
                if(listener != null){
                    listener.onPageRequested(position);
                }
        });
        trimView.setAlpha(0);
    }

    @Override
    public void onSceneCentered(View sharedElement) {
        trimView.setAlpha(1);
    }

    @Override
    public void onSceneLeaving(View sharedElement, float progress) {
        // Leaving progress runs from 0 to -1, so alpha falls from 1 to 0.
        trimView.setAlpha(1f + progress);
        trimView.setTranslationX(0f);
    }
}
