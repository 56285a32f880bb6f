/*
 * Hosts the four-page onboarding pager and routes its buttons to the listener. One
 * SceneTransformer goes to both the adapter, which registers each page with it, and the ViewPager,
 * which drives it on every scroll. Page requests from inside the pages, and the next, skip and
 * finish buttons, either advance the pager or report onOnboardingFinished. PageChangeListener
 * swaps next for finish on the last page, and onDestroyView removes the page fragments.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.video.downloader.PageIndicator;

import app.ui.ListenerFragment;

import cut.video.downloader.R;

import java.util.List;

public class OnboardingFragment extends ListenerFragment implements View.OnClickListener {

    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.viewpager, container, false);
        pager = v.findViewById(R.id.on_board);

        PageIndicator indicator = v.findViewById(R.id.circle_indicator);
        final SceneTransformer transformer = new SceneTransformer();
        final OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(getFragmentManager(), transformer);
        // Set before setAdapter so that getItem, which copies it into every page, never sees null.
        // A request from index 3, the last of the four pages, ends onboarding; any other index
        // moves one page on.
        adapter.pageListener = i -> {
            if (i == 3) {
                //when user clicks the last next, we finish the onboarding flow
                pager.setCurrentItem(0);
                listener.onOnboardingFinished(false);
            } else {
                pager.setCurrentItem(i + 1, true);
            }
        };
        pager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page instantiated, so each page's views exist
        // whenever the transformer calls its listener.
        pager.setOffscreenPageLimit(4);
        pager.setPageTransformer(false, transformer);
        indicator.setViewPager(pager);
        View nextPage = v.findViewById(R.id.onboarding_next);
        nextPage.setOnClickListener(this);
        View finishPage = v.findViewById(R.id.onboarding_finish);
        finishPage.setOnClickListener(this);
        View skipPageButton = v.findViewById(R.id.onboarding_skip);
        skipPageButton.setOnClickListener(this);
        pager.addOnPageChangeListener(new PageChangeListener(this, adapter, nextPage, finishPage));
        return v;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.onboarding_next) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else if (view.getId() == R.id.onboarding_skip) {
            listener.onOnboardingFinished(true);
        } else if (view.getId() == R.id.onboarding_finish) {
            listener.onOnboardingFinished(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Page fragments stay in the fragment manager after this view is destroyed.
        // FragmentPagerAdapter reuses a page it finds by tag instead of calling getItem, and
        // getItem is where a new transformer learns its pages, so the old pages are removed here.
        // commitAllowingStateLoss lets this run even after state has been saved.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof OnboardingPage) {
                transaction.remove(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
