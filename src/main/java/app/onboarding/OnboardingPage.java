/*
 * Base class for the onboarding pages. newInstance stores the page's position and request
 * listener, and onViewCreated tags the root view with that position so SceneTransformer can match
 * the view to its listener.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class OnboardingPage extends Fragment implements SceneTransformer.SceneChangeListener {
    public int position;
    public PageRequestListener listener;

    public static OnboardingPage newInstance(    OnboardingPage page, PageRequestListener pageRequestListener, int pos) {

        page.position = pos;
        page.listener = pageRequestListener;
        Bundle args = new Bundle();
        args.putInt("KEY_POSITION", pos);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires arguments, so every page must be set up through newInstance. The tag is a boxed
        // Integer, which SceneTransformer compares with equals.
        view.setTag(getArguments().getInt("KEY_POSITION"));
    }
}
