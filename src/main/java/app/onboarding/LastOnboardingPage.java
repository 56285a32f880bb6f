/*
 * Shows the last onboarding scene, whose get-started button sends this page's position to the
 * request listener. The view starts transparent and onSceneEntering fades it in. onSceneCentered
 * makes it fully opaque and the mock list clickable, and onSceneOutOfView hides it again.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cut.video.downloader.R;

public class LastOnboardingPage extends OnboardingPage {

    public View getStartedButton;
    public View mockDownloadList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return  inflater.inflate(R.layout.onboarding_four, container, false);
    }

    @Override
    public void onSceneEntering(View sharedElement, float progress) {
        getStartedButton.setVisibility(View.VISIBLE);
        // progress falls from 1 to 0 while the page enters, so at 0.3 the alpha is 0.7.
        getView().setAlpha(1.0f - progress);
    }

    @Override
    public void onSceneOutOfView() {
        getView().setAlpha(0);
        mockDownloadList.setClickable(false);
        getStartedButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getStartedButton = view.findViewById(R.id.get_started);
        mockDownloadList = view.findViewById(R.id.mock_down_list);

        view.setAlpha(0);
        getStartedButton.setOnClickListener(view1->{
                if(listener != null){
                    // OnboardingFragment treats a request from position 3, which is this page's
                    // position, as the end of onboarding.
                    listener.onPageRequested(position);
                }
        });
    }

    @Override
    public void onSceneCentered(View sharedElement) {
        getView().setAlpha(1);
        mockDownloadList.setClickable(true);
    }

    @Override
    public void onSceneLeaving(View sharedElement, float progress) {

    }
}
