/*
 * Turns ViewPager scroll offsets into scene callbacks for the onboarding pages. For each page view
 * it finds the listener whose index equals the view's Integer tag. It then calls that listener's
 * centred, entering, leaving or out-of-view callback according to the page's offset, passing along
 * a shared element taken once from page 1.
 */
package app.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class SceneTransformer implements ViewPager.PageTransformer {

    public List<SceneChangeListener> listeners = new ArrayList<>();
    public View sharedElement;

    @Override
    public void transformPage(View page, final float position) {
        // Cancels the pager's own sliding: at offset 0.5 on a 1080px page, the view is moved back
        // by 540px. The pages therefore stay in place and the callbacks animate their content
        // instead.
        page.setTranslationX(-position * page.getWidth());

        final int childCount = listeners.size();
        for (int i = 0; i < childCount; i++) {

            if (page.getTag().equals(1) && sharedElement == null) {
                sharedElement = page.findViewWithTag("shared_element");
            }
            if (page.getTag().equals(i)) {
                // Position 0 is centred; between 0 and 1 the page is coming in from the right;
                // between -1 and 0 it is leaving to the left; a full page or more away, it is out
                // of view.
                boolean isCentered = position == 0;
                boolean isEntering = position < 1 && position > 0;
                boolean isLeaving = position > -1 && position < 0;
                boolean isLeft = position <= -1 || position >= 1;

                SceneChangeListener listener = listeners.get(i);

                if (isCentered) {
                    listener.onSceneCentered(sharedElement);
                } else if (isEntering) {
                    listener.onSceneEntering(sharedElement, position);
                } else if (isLeaving) {
                    listener.onSceneLeaving(sharedElement, position);
                } else if (isLeft) {
                    listener.onSceneOutOfView();
                }
            }
        }
    }

    public static interface SceneChangeListener {
        void onSceneCentered(View sharedElement);

        void onSceneLeaving(View sharedElement, float progress);

        void onSceneEntering(View sharedElement, float progress);

        void onSceneOutOfView();
    }
}
