package app.onboarding;

import b.i.a.n;
import b.i.a.y;

public class OnboardingPagerAdapter extends y {

    public SceneTransformer transformer;

    public PageRequestListener pageListener;

    public OnboardingPagerAdapter(n fm, SceneTransformer transformer) {
        super(fm);
        this.transformer = transformer;
    }

    @Override
    public int a() {
        // Fixed at four pages. Index 3 is treated as the last page elsewhere.
        return 4;
    }
}
