/*
 * Creates the four onboarding pages on demand and registers each one with the shared
 * SceneTransformer at its index. pageListener must be set before the ViewPager first asks for a
 * page, because getItem copies it into each page.
 */
package app.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    public SceneTransformer transformer;

    public PageRequestListener pageListener;

    public OnboardingPagerAdapter(FragmentManager fm, SceneTransformer transformer) {
        super(fm);
        this.transformer = transformer;
    }

    public int pageCount() {
        // This fixed count makes index 3 the last page, which OnboardingFragment and
        // PageChangeListener both check for.
        return 4;
    }

    @Override
    public int getCount() {
        return pageCount();
    }

    /**
     * Creates the page for a position and registers it with the transformer at that position,
     * since SceneTransformer hands listener i the page whose view tag is i.
     */
    @Override
    public Fragment getItem(int position) {
        OnboardingPage page;
        switch (position) {
            case 0:
                page = new FirstOnboardingPage();
                break;
            case 1:
                page = new SecondOnboardingPage();
                break;
            case 2:
                page = new ThirdOnboardingPage();
                break;
            default:
                page = new LastOnboardingPage();
                break;
        }
        OnboardingPage.newInstance(page, pageListener, position);
        // Pads the list with nulls so that set works in whatever order pages are created. If page
        // 2 came first, the list grows to three entries and slot 2 receives the page.
        while (transformer.listeners.size() <= position) {
            transformer.listeners.add(null);
        }
        transformer.listeners.set(position, page);
        return page;
    }
}
