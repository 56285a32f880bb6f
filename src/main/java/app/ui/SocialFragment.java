/*
 * Builds the home screen from SocialRepository data. onViewCreated takes one of three paths:
 * cached suggestions are rendered at once and socials fetched, an online start loads suggestions
 * or remote config first, and an offline start only shows an animated no-wifi icon. Socials come
 * from the repository or an OkHttp request whose SocialResponseHandler calls back into this
 * fragment. Success leads to showSocialHeader, which posts layoutSocialVideos, which sizes the
 * grid from spacerHeight as recorded by renderTrending. The static methods give the separate
 * listener classes access to these steps.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.video.downloader.SData;
import com.video.downloader.SelfApplication;
import com.video.downloader.SettingsActivity;

import app.dialog.DisplayUtils;
import cut.video.downloader.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.Call;
import okhttp3.Request;

import java.util.List;

/**
 * Shows cached or freshly loaded trending suggestions in a horizontal list, then a two-row
 * horizontal grid of social videos sized from the spacer's height. Data comes from the shared
 * SocialRepository instance.
 */
public class SocialFragment extends ListenerFragment {
    public RecyclerView trendingView;
    public RecyclerView socialVideosView;
    public View spacerView;
    public View progressView;
    public ImageView noWifiIcon;
    public View hashTagView;
    /**
     * Spacer height measured after the trending list's first layout; it is zero until
     * renderTrending's posted task runs, and layoutSocialVideos uses the larger of it and the
     * spacer's current height.
     */
    public int spacerHeight;

    public static boolean showsMovies(SocialFragment fragment) {
        return fragment.readShowMoviesPref();
    }

    /**
     * Shows the progress view, then loads through the same listeners as the online show_movies
     * path in onViewCreated.
     */
    public static void startLoading(SocialFragment fragment) {
        fragment.progressView.setVisibility(View.VISIBLE);
        SocialRepository.load(null, new ListLoadListener(fragment),
                new FailureFragmentListener(fragment));
    }

    public static void refreshSocials(SocialFragment fragment) {
        fragment.fetchSocials();
    }

    public static View getProgressView(SocialFragment fragment) {
        return fragment.progressView;
    }

    public static View getHashTagView(SocialFragment fragment) {
        return fragment.hashTagView;
    }

    public static void showTrending(SocialFragment fragment, List list) {
        fragment.renderTrending(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_f, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        trendingView = view.findViewById(R.id.trendy_videos);
        trendingView.setHasFixedSize(true);
        spacerView = view.findViewById(R.id.spacer);
        noWifiIcon = view.findViewById(R.id.no_wifi);
        progressView = view.findViewById(R.id.home_progress);
        view.findViewById(R.id.instagram_web).setOnClickListener(new InstagramClickListener(this));

        // Cached suggestions win over connectivity: a non-empty cached list is rendered even when
        // offline.
        final boolean online = SelfApplication.instance.isOnline();
        final List<SuggestionItem> suggestions = SocialRepository.instance.suggestions;
        if (suggestions != null && !suggestions.isEmpty()) {
            renderTrending(suggestions);
            fetchSocials();
        } else if (online) {
            // The show_movies flag decides whether suggestions load now or only after remote
            // config is fetched and activated, which FeedLoadListener handles.
            if (readShowMoviesPref()) {
                progressView.setVisibility(View.VISIBLE);
                SocialRepository.load(null, new ListLoadListener(this),
                        new FailureFragmentListener(this));
            } else {
                FirebaseRemoteConfig.getInstance().fetchAndActivate()
                        .addOnSuccessListener(new FeedLoadListener(this));
            }
        } else {
            // Reached only when there is no cache and no connection; the animation starts only if
            // the drawable could be created.
            noWifiIcon.setVisibility(View.VISIBLE);
            final AnimatedVectorDrawableCompat avd =
                    AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.vd_signal_wifi);
            if (avd != null) {
                noWifiIcon.setImageDrawable(avd);
                avd.start();
            }
        }
    }

    public final void renderTrending(List<SuggestionItem> suggestions) {
        getView().findViewById(R.id.trending_header).setVisibility(View.VISIBLE);
        final int suggHeight = getResources().getDimensionPixelSize(
                R.dimen.sugg_height);

        // Items are 70% of sugg_height, so a 200 px dimension gives 140 px items.
        final int itemHeight = (int) (suggHeight * .7);
        final TrendingAdapter adapter = new TrendingAdapter(this, suggestions, itemHeight);
        trendingView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        trendingView.setLayoutManager(layoutManager);
        // Posted so it runs after the list has been laid out and measured; by then the fragment's
        // view may be gone, hence the null check.
        trendingView.post(() -> {
            if (getView() == null) {
                return;
            }
            spacerHeight = spacerView.getMeasuredHeight();
            // Scrolls horizontally by six sevenths of an item height: 140 px items give 120 px.
            trendingView.scrollBy(itemHeight * 6 / 7, 0);
            // The layout height is pinned to the measured height only when the list came out
            // taller than sugg_height; otherwise it is left as it was.
            if (trendingView.getMeasuredHeight() > suggHeight) {
                trendingView.getLayoutParams().height =
                        trendingView.getMeasuredHeight();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // layoutSocialVideos builds nothing while the fragment is not resumed, so socials that
        // arrived while it was paused are shown here.
        if (SocialRepository.instance.socials != null) {
            showSocialHeader();
        }
    }


    public final void fetchSocials() {
        // Tears down any existing grid: clearing the field matters because layoutSocialVideos
        // returns early while it is non-null.
        if (socialVideosView != null) {
            socialVideosView.setAdapter(null);
            socialVideosView.getLayoutParams().height = 0;
            socialVideosView = null;
        }
        final SocialRepository repository = SocialRepository.instance;
        final List<SData> socials = repository.socials;
        if (socials == null) {
            // Runs after the asynchronous request completes, so it checks that data arrived and
            // that the activity and view still exist before touching views.
            final SocialRepository.SuccessListener successListener = () -> {
                if (SocialRepository.instance.socials == null || getActivity() == null ||
                        getActivity().isFinishing() || getView() == null) {
                    return;
                }
                noWifiIcon.setVisibility(View.GONE);
                spacerView.post(() -> showSocialHeader());
            };
            final SocialRepository.FailureListener failureListener = e -> {
                if (getActivity() == null) {
                    return;
                }
                final View view = getView();
                if (view == null) {
                    return;
                }
                // A failed fetch hides the social section header.
                view.findViewById(R.id.social_header).setVisibility(View.GONE);
            };

            if (socials != null && !SettingsActivity.forceFirebase) {
                if (successListener != null) {
                    successListener.onSuccess();
                }
            } else {
                final Request.Builder builder = new Request.Builder();
                builder.url("https://feed-data.example/socials_news.json");
                builder.addHeader("X-Firebase-ETag", "True");
                // Runs asynchronously; the handler stores the result in repository and then calls
                // one of the two listeners.
                final Call socialsCall = repository.client.newCall(builder.build());
                socialsCall.enqueue(new SocialResponseHandler(repository, failureListener, successListener));
            }
        } else {
            // Socials already in the repository skip the network entirely.
            showSocialHeader();
        }
    }

    public final void showSocialHeader() {
        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.social_header).setVisibility(View.VISIBLE);
            // Posted, so the grid is built after this call returns and reads the view's width at
            // that later point.
            getView().post(this::layoutSocialVideos);
        }
    }

    public final void layoutSocialVideos() {
        if (getActivity() == null || getView() == null) {
            return;
        }

        // The grid is built only while resumed and only once; fetchSocials nulls the field to
        // allow a rebuild.
        if (!isResumed() || socialVideosView != null) {
            return;
        }
        hashTagView = getView().findViewById(R.id.hash_tag_prem);
        hashTagView.setVisibility(View.VISIBLE);
        hashTagView.setOnClickListener(
                new HashtagClickListener(this));

        // The fragment view's width drives both item sizes below.
        final int size = getView().getWidth();
        final int betweenItems = DisplayUtils.dpToPx(getActivity(), 8);
        final int betweenLines = DisplayUtils.dpToPx(getActivity(), 4);
        // For example, with a width of 1080 and dpToPx returning 8 and 16 for the gaps, itemHeight
        // is 540 - 4 = 536. A spacer height of 700 gives 684 used, which exceeds 540 and is
        // replaced by 536.
        int itemHeight = size / 2 - betweenLines / 2;
        int usedHeight = Math.max(spacerHeight, spacerView.getHeight()) - betweenItems;
        if (usedHeight > size / 2) {
            usedHeight = itemHeight;
        }
        socialVideosView = getView().findViewById(R.id.social_videos);
        // The grid height and the adapter both take usedHeight, together with itemHeight and a 10
        // dp value.
        socialVideosView.getLayoutParams().height = usedHeight;
        SocialAdapter adapter = new SocialAdapter(this, SocialRepository.instance.socials,
                usedHeight,
                itemHeight, DisplayUtils.dpToPx(getActivity(), 10));
        socialVideosView.setAdapter(adapter);

        // With horizontal orientation, the span count of 2 means two rows scrolling sideways.
        final StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
        socialVideosView.setLayoutManager(lm);
    }

    public final boolean readShowMoviesPref() {
        // Remote config returns false for this key until a value has been fetched and activated.
        return FirebaseRemoteConfig.getInstance().getBoolean("show_movies");
    }


    class Holder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;

        /**
         * When createViews is false, thumb and title stay null.
         */
        public Holder(View itemView, boolean createViews) {
            super(itemView);
            if (createViews) {
                thumb = itemView.findViewById(R.id.video_thumb);
                title = itemView.findViewById(R.id.video_title);
            }
        }
    }
}
