package app.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final OnboardingPagerAdapter adapter;
    public final View nextButton, finishButton;

    public PageChangeListener(OnboardingFragment parent, OnboardingPagerAdapter adapter, View nextButton ,View finishButton) {
        this.adapter = adapter;
        this.nextButton = nextButton;
        this.finishButton = finishButton;
    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 is the last of the four pages, and the next button is hidden there. Finish
        // shows in its place on that page.
        if (position == 3) {
            nextButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }
    }
}
