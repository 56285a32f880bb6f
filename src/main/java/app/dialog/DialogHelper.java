/*
 * Builds and shows the app's modal dialogs: a movie-limit notice, a search suggestion that runs
 * local link extraction, a rating gate, a restriction notice with optional archive or
 * related-video search, a feedback form, trim and copy-link tutorials, a hashtag search, a
 * pattern-lock privacy setup and a video tutorial. Most show methods inflate a layout into a new
 * Dialog, wire listeners that capture the dialog, its views and the caller's callbacks, and show
 * it. Results reach callers through ResultCallback or Runnable, often only after analytics events,
 * AppPrefs flags and Firebase remote config flags allow it. The suggestion path continues through
 * SearchResultHandler into onSearchSuggestionFetched, which may reuse the same dialog for
 * showRateDialog and then open showFeedbackDialog.
 */
package app.dialog;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Capture;
import bolts.Task;

import com.andrognito.patternlockview.PatternLockView;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.common.IndicatorView;
import com.video.downloader.LinkActivity;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;


import app.ui.AppPrefs;
import app.ui.ResultCallback;
import app.ui.SocialRepository;
import app.ui.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import util.Strings;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Holds only static members; the nested PatternState is the one mutable state object, and a new
 * one is made for each privacy dialog.
 */
public class DialogHelper {

    /**
     * "Got it" only dismisses; the support button's listener receives the message view, the got-it
     * button and the activity.
     */
    public static void showMovieLimitDialog(Activity ctx) {
        Dialog dg = new Dialog(ctx, R.style.RateDialogStyle);
        dg.setContentView(R.layout.movie_limit);
        Button button = dg.findViewById(R.id.limit_got_it);
        button.setOnClickListener(new DismissClickListener(dg));
        TextView msgText = dg.findViewById(R.id.limit_text);
        View btnSupport = dg.findViewById(R.id.btn_support);

        btnSupport.setOnClickListener(new RateUsClickListener(msgText, button, ctx));

        dg.show();
    }

    public static void showSearchSuggestionDialog(final LinkActivity context, final String inputUrl, String message,
                                                  final ResultCallback<List<VideoLink>> callback) {

        SocialRepository.instance.analytics.logEvent("show_search_hint", null);
        final Dialog dialog = new Dialog(context, R.style.AppTheme_Light_Dialog);
        // Outside touches do not close the dialog, so it ends through the search flow or a
        // back-press cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.search_suggestion);

        final Button search = dialog.findViewById(R.id.sug_search);
        final View loading = dialog.findViewById(R.id.sug_loading);
        TextView explainText = dialog.findViewById(R.id.explain_text);
        explainText.setText(message);

        search.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SocialRepository.instance.analytics.logEvent("search_after_hint", null);
                // The loading view stays visible until onSearchSuggestionFetched hides it, which
                // it does first on every outcome.
                loading.setVisibility(View.VISIBLE);
                final Context appContext = context.getApplicationContext();
                // The application context is passed to the extractor so the extraction does not
                // hold the activity. The result comes back through SearchResultHandler on
                // Task.UI_THREAD_EXECUTOR.
                VideoExtractor.extractLinkLocally(appContext, inputUrl)
                        .continueWith(new SearchResultHandler(loading, context, dialog, callback), Task.UI_THREAD_EXECUTOR, null);
            }
        });
        dialog.show();
    }

    /**
     * Runs on the UI thread after extraction. A null result, which is also what a faulted task
     * yields, shows a toast and leaves the dialog open for another try. A non-null list either
     * goes through the rating gate, which reuses this same dialog, or closes the dialog and is
     * delivered at once.
     */
    public static Object onSearchSuggestionFetched(View loading, LinkActivity context, Dialog dialog, final ResultCallback<List<VideoLink>> callback, Task request) {

        loading.setVisibility(View.GONE);
        List<VideoLink> result = (List<VideoLink>) request.getResult();
        if (result != null) {
            // The gate appears only while force-rating is due and the user has not opted out; the
            // five-star path in showRateDialog sets that opt-out.
            if (AppPrefs.shouldForceRate() && !AppPrefs.forceRateOptout) {
                showRateDialog(context, dialog, result, callback);
            } else {
                // On this pass the gate was skipped, so the force-rate preference is switched on
                // before the dialog closes and the list is delivered.
                AppPrefs.setForceRate(true);
                dialog.dismiss();
                callback.onResult(result);
            }
        } else {
            Toast.makeText(context, R.string.no_video_resource_title, Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    /**
     * Replaces the given dialog's content with the rating layout. Five stars opens the store and
     * finishes after a remotely set delay; fewer stars closes this dialog and opens the feedback
     * form. On cancel paths the result reaches the callback only when the open_video_on_cancel
     * flag is on.
     */
    public static void showRateDialog(final LinkActivity context, final Dialog dialog, final List<VideoLink> result,
                             final ResultCallback<List<VideoLink>> callback) {

        setupRateDialogViews(context, dialog, new View.OnClickListener() {
            @Override public void onClick(View v) {
                RatingBar rateStars = dialog.findViewById(R.id.rate_stars);
                // A missing rating bar counts as five stars; otherwise the float rating is
                // truncated, so 4.5 becomes 4 and leads to the feedback form.
                int starsCount = rateStars != null ? (int) rateStars.getRating() : 5;

                if (starsCount == 5) {
                    SocialRepository.instance.analytics.logEvent("archive_rate_agree", null);
                    AppUtils.rateApp(context);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked once when the delay elapses: if the activity is resumed by
                            // then, nothing is marked, the dialog stays open and the callback is
                            // not called.
                            if (!context.resumed) {
                                AppConfig.setRated(context, true);
                                AppPrefs.setForceRateOptout(true);
                                // Dismissing a dialog whose window is no longer attached throws
                                // IllegalArgumentException; it is logged, and the callback is then
                                // skipped as well.
                                try {
                                    dialog.dismiss();
                                    callback.onResult(result);
                                } catch (IllegalArgumentException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        }
                    }, SocialRepository.getDelayMillis());

                } else {
                    // The rating text, e.g. "3", is passed on and later prefixes the logged
                    // feedback message.
                    dialog.dismiss();
                    showFeedbackDialog(R.style.AppTheme_Light_Dialog, String.valueOf(starsCount), context, new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling feedback delivers the result only when the remote flag is
                            // on; with it off, the callback is never called on this path.
                            if (FirebaseRemoteConfig.getInstance().getBoolean("open_video_on_cancel")) {
                                callback.onResult(result);
                            }
                        }
                    }, new SettingsRunnable(starsCount, callback, result));
                }
            }
        }, new Runnable() {
            // Runs for the "rate later" button, which setupRateDialogViews wires through
            // RunnableViewClickListener.
            @Override public void run() {
                dialog.dismiss();
                SocialRepository.instance.analytics.logEvent("y_rate_cancel", null);
                if (FirebaseRemoteConfig.getInstance().getBoolean("open_video_on_cancel")) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Shows a restriction notice that outside touches cannot close. Remote flags and the
     * force-rate opt-out decide whether search options appear; for YouTube watch links they choose
     * between archive processing and a related-video search, and a cancel listener is installed.
     * The message is trimmed before the listeners receive it.
     */
    public static void showRestrictDialog(final LinkActivity activity, final String inputUrl, String msg,
                                          final ResultCallback<List<VideoLink>> callback) {

        SocialRepository.instance.analytics.logEvent("show_restrict", null);
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_Light_Dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.restrict_layout);

        final View archiveSearch = dialog.findViewById(R.id.archive_search_p);
        final Button archiveBtn = archiveSearch.findViewById(R.id.archive_search);
        final View archiveLoading = dialog.findViewById(R.id.archive_loading);
        final View gotItLoading = dialog.findViewById(R.id.got_it_loading);
        final Button gotItButton = dialog.findViewById(R.id.got_it);

        dialog.show();

        boolean isDisabledForAll = FirebaseRemoteConfig.getInstance().getBoolean("disable_for_all");
        // Opting out of force-rating switches archive on unless disable_for_all is set:
        // show_archive false, opted out and disable_for_all false gives true.
        boolean showArchive = FirebaseRemoteConfig.getInstance().getBoolean("show_archive")
              | (AppPrefs.forceRateOptout && !isDisabledForAll);

        // Starts false; the same Capture goes to both the cancel listener and the archive click
        // listener, so they read and write one shared flag.
        final Capture<Boolean> state = new Capture<>(false);

        if (showArchive) {
            if (!TextUtils.isEmpty(msg)) {
                // Drops a trailing "YouTube" with any non-word characters before it, so "Video
                // unavailable - YouTube" becomes "Video unavailable"; a null or empty message
                // becomes "".
                msg = msg.replaceFirst("[^\\w]*YouTube$", "");
            } else {
                msg = "";
            }

            Pattern regex = Pattern.compile("^(https://)?(.*\\.)?youtu(\\.be|be)\\.com/watch\\?");
            final boolean isYoutubeWatchUrl = regex.matcher(inputUrl).find();

            if (isYoutubeWatchUrl) {
                final boolean useArchive = FirebaseRemoteConfig.getInstance().getBoolean("process_archive")
                    | (AppPrefs.forceRateOptout && !isDisabledForAll);

                boolean process2ndServer = FirebaseRemoteConfig.getInstance().getBoolean("process_odno");

                // The second-server flag overrides archive processing: process_archive on together
                // with process_odno on still gives false.
                final boolean processArchive = useArchive && !process2ndServer;

                // cancel archive
                // Cancelling runs LinkCancelListener with the shared state, so it can see whether
                // an archive search has already started.
                dialog.setOnCancelListener(new LinkCancelListener(state, processArchive, msg, activity, inputUrl, callback));

                // Without archive processing, got-it is hidden and only the archive button
                // remains, relabelled for related videos and stripped of its icons.
                if (!processArchive) {
                    gotItButton.setVisibility(View.GONE);

                    archiveBtn.setText(activity.getString(R.string.search_related_videos));
                    archiveBtn.setCompoundDrawables(null, null, null, null);
                } else {
                    // With archive processing, got-it becomes the related-video search and the
                    // archive button keeps its layout label.
                    gotItButton.setText(activity.getString(R.string.search_related_videos));
                    gotItButton.setOnClickListener(new SearchClickListener(gotItLoading, msg, dialog, callback, activity));
                }

                archiveSearch.setVisibility(View.VISIBLE);
                // The archive button is wired in both cases; its listener gets processArchive and
                // the shared state to choose what to run.
                archiveBtn.setOnClickListener(new ArchiveSearchClickListener(archiveLoading, processArchive, state, activity, inputUrl, msg, dialog, callback));
            } else {
                // Any other link offers no search, so "got it" only closes the dialog.
                gotItButton.setOnClickListener(new DismissClickListener(dialog));
            }
        } else {
            // Here the "got it" button cancels the dialog rather than dismissing it, so any cancel
            // listener runs.
            gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    SocialRepository.instance.analytics.logEvent("y_got_it", null);
                }
            });
        }
    }

    /**
     * Cancel goes through DialogRunnableClickListener with this dialog and the cancel Runnable.
     * Submit logs the rating, a space and the text, e.g. "3 too slow", then dismisses and runs
     * submit, which may be null.
     */
    public static void showFeedbackDialog(int styleId, final String rating, Context context, final Runnable cancel, final Runnable submit) {
        final Dialog dialogFeedback = new Dialog(context, styleId);
        dialogFeedback.setContentView(R.layout.feedback);

        final View cancelButton = dialogFeedback.findViewById(R.id.cancel);
        final View submitButton = dialogFeedback.findViewById(R.id.submit);

        cancelButton.setOnClickListener(new DialogRunnableClickListener(dialogFeedback, cancel));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final EditText feedback = dialogFeedback.findViewById(R.id.feedback);
                final CharSequence feedbackText = feedback.getText();

                // Empty input keeps the dialog open and raises the keyboard on the field instead
                // of submitting.
                if (TextUtils.isEmpty(feedbackText)) {
                    AppUtils.showKeyboard(feedback);
                } else {
                    String msg = Strings.newBuilder(rating, " ").append(feedbackText.toString()).toString();
                    SocialRepository.logEvent("user_feedback", msg);
                    dialogFeedback.dismiss();
                    if (submit != null) {
                        submit.run();
                    }
                }
            }
        });
        dialogFeedback.show();
    }

    /**
     * Replaces the dialog's content, so it works on a dialog already showing another layout, as
     * the suggestion flow does. The rate button starts disabled; only RatingChangeListener is
     * given it here.
     */
    public static void setupRateDialogViews(Activity context, final Dialog dialog, View.OnClickListener rateListener, final Runnable cancelRunnable) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.user_rating);
        final TextView rateMsgText = dialog.findViewById(R.id.rate_msg);
        final MaterialRatingBar rateStars = dialog.findViewById(R.id.rate_stars);
        final Button btnRateLater = dialog.findViewById(R.id.rate_later);
        final Button rateUsButton = dialog.findViewById(R.id.rate_us);
        rateUsButton.setEnabled(false);
        rateStars.setOnRatingBarChangeListener(new RatingChangeListener(rateUsButton, rateMsgText));

        String extraMsg = context.getResources().getString(R.string.rate_dialog_force);
        String premiumFeature = context.getResources().getString(R.string.premium_feature);
        SpannableString premiumDescription = new SpannableString(Strings.join(premiumFeature, "\n\n", extraMsg));
        // Bold starts past the feature text and the two-character "\n\n" separator and runs to the
        // end; with a 10-character feature text it covers index 12 onward.
        int startSpan = premiumFeature.length() + 2;
        premiumDescription.setSpan(new StyleSpan(Typeface.BOLD), startSpan, premiumDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateMsgText.setText(premiumDescription);

        rateUsButton.setOnClickListener(rateListener);
        btnRateLater.setOnClickListener(new RunnableViewClickListener(cancelRunnable));
    }

    public static void showTrimHelperDialog(Context ctx, DialogInterface.OnDismissListener listener) {
        Dialog dg = new Dialog(ctx, R.style.AppTheme_Light_Dialog);
        // The window can be null, so the transparent background is set only when one exists.
        if (dg.getWindow() != null) {
            dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dg.setContentView(R.layout.trim_helper);
        dg.show();
        // A failure while wiring the views is logged and reported, and the already shown dialog is
        // cancelled rather than left up.
        try {
            View rocketIcon = dg.findViewById(R.id.rocket);
            ValueAnimator animator = ValueAnimator.ofFloat(-4f, 4f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float angle = (float) animation.getAnimatedValue();
                    rocketIcon.setRotation(angle);
                }
            });

            animator.setRepeatMode(ValueAnimator.REVERSE);
            // The icon swings between -4 and 4 degrees, reversing each pass; 100 repeats after the
            // first pass give 101 passes of 200 ms, about 20.2 seconds.
            animator.setRepeatCount(100);
            animator.setDuration(200);
            animator.start();

            final IndicatorView tutorialTrim = dg.findViewById(R.id.tutorial_trim);
            // The tutorial indicator fades out one second after the dialog appears.
            tutorialTrim.postDelayed(tutorialTrim::animateFadeOut, 1000);

            dg.findViewById(R.id.got_it).setOnClickListener(new TrimHelperClickListener(dg, listener));
        } catch (Exception e) {
            Crashlytics.logException(e);
            String msg = TextUtils.isEmpty(e.getMessage()) ? "trim_helper" : e.getMessage();
            SocialRepository.logEvent("exception_report", msg);
            dg.cancel();
        }
    }


    /**
     * Shows the copy-link tutorial when AppPrefs allows it for the lower-cased site key, which is
     * also what ChainedDismissListener receives. When it is skipped, followNextAction runs at once
     * with a null View, so such listeners must not rely on the view. siteKey must be non-null.
     */
    public static void showCopyLinkDialog(Context ctx, String siteKey, View.OnClickListener followNextAction) {
        final String shownKey = siteKey.toLowerCase();
        if (AppPrefs.shouldShowCopyLinkDialog(shownKey)) {
            final Dialog dialog = new Dialog(ctx, R.style.AppTheme_Light_Dialog);
            dialog.setContentView(R.layout.copy_link_tut);
            dialog.show();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            try {
                setupCopyLinkViews(dialog, siteKey, ctx);
                final View replayButton = dialog.findViewById(R.id.replay);
                final View gotItButton = dialog.findViewById(R.id.got_it);
                // Replay gets the same dialog, raw site key and context to run the intro again.
                replayButton.setOnClickListener(new DialogClickListener(dialog, siteKey, ctx));
                gotItButton.setOnClickListener(new ChainedDismissListener(dialog, shownKey, followNextAction));
            } catch (Exception e) {
                Crashlytics.logException(e);
                String msg = TextUtils.isEmpty(e.getMessage()) ? "copy_link" : e.getMessage();
                SocialRepository.logEvent("exception_report", msg);
                dialog.cancel();
            }
        } else {
            followNextAction.onClick(null);
        }
    }

    /**
     * Sets the intro's start state: replay, got-it and arrow are hidden, and the site key picks
     * the example link, title and icons. Any key other than "facebook", ignoring case, gets the
     * Instagram content. Two steps are then posted on the menu view, at 1000 ms and 1500 ms.
     */
    public static void setupCopyLinkViews(Dialog dialog, String siteKey, Context context) {
        View menu = dialog.findViewById(R.id.more_menu);
        View copyNavInvisible = dialog.findViewById(R.id.invisible);
        View copyLink = dialog.findViewById(R.id.copy_link);
        TextView openVideo = dialog.findViewById(R.id.copy_list_item);
        View arrow = dialog.findViewById(R.id.open_slash);
        final View gotItButton = dialog.findViewById(R.id.got_it);
        final View replayButton = dialog.findViewById(R.id.replay);
        final TextView title = dialog.findViewById(R.id.app_title);
        replayButton.setVisibility(View.GONE);
        gotItButton.setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.GONE);

        TextView socialLinkExample = dialog.findViewById(R.id.social_example_text);

        if (siteKey.equalsIgnoreCase("facebook")) {
            socialLinkExample.setText("https://www.facebook.com/10000333/posts/1000000333");
            View dummyOne = dialog.findViewById(R.id.dummy_one);
            dummyOne.setVisibility(View.GONE);
            title.setText("Facebook");
            // For Facebook the menu icon turns 90 degrees, the dummy row is hidden and the item
            // gets a link icon with 4 dp padding.
            menu.setRotation(90);
            openVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_black_24dp, 0, 0, 0);
            openVideo.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
        } else {
            socialLinkExample.setText("https://www.instagram.com/p/BxzMbx");
            title.setText("Instagram");
        }
        copyNavInvisible.setBackgroundColor(Color.TRANSPARENT);
        menu.postDelayed(new ViewDelayRunnable(menu), 1000);

        menu.postDelayed(new Runnable() {
            @Override
            public void run() {
                int colorFrom = context.getResources().getColor(android.R.color.transparent);
                int colorTo = context.getResources().getColor(R.color.black_50);
                // The overlay fades from transparent to black_50 over 1000 ms while copyLink fades
                // from alpha 0 to 1 over the same time; IntroAnimationListener receives the
                // remaining views.
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimator.setDuration(1000);

                colorAnimator.addUpdateListener(new ColorAnimatorListener(copyNavInvisible));
                colorAnimator.addListener(new IntroAnimationListener(colorAnimator, openVideo, title, context, copyNavInvisible, copyLink, arrow, gotItButton, replayButton));

                copyLink.setVisibility(View.VISIBLE);
                copyLink.setAlpha(0f);
                copyLink.animate().alpha(1).setDuration(1000).start();
                colorAnimator.start();
            }
        }, 1500);
    }


    /**
     * Runs hashtag searches from the button or the keyboard's done action, shows results in a grid
     * and copies the selected tags to the clipboard.
     */
    public static void showInstagramHashtagDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DarkDialog);
        dialog.setContentView(R.layout.instagram_hashtag);
        dialog.show();

        final EditText keyword = dialog.findViewById(R.id.enter_keyword);
        RecyclerView results = dialog.findViewById(R.id.hashtag_list);

        // Posted so the keyboard is requested after the shown dialog's field is attached.
        keyword.post(() -> AppUtils.showKeyboard(keyword));

        final View loading = dialog.findViewById(R.id.hashtag_loading);

        final TagAdapter tagAdapter = new TagAdapter();
        results.setAdapter(tagAdapter);
        // Eight rows laid out horizontally, so tags fill columns that scroll sideways.
        results.setLayoutManager(new StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.HORIZONTAL));

        final View copy = dialog.findViewById(R.id.copy_hashtags);

        // Clears old tags and hides the keyboard, then fetches on TaskManager.parseExecutor so the
        // network call stays off the main thread.
        final Runnable searchAction = () -> {
            loading.setVisibility(View.VISIBLE);

            if (tagAdapter.tags.size() != 0) {
                tagAdapter.tags.clear();
                tagAdapter.notifyDataSetChanged();
            }
            AppUtils.hideKeyboard(keyword);

            // The keyword is read and trimmed when the callable runs on the executor, not when the
            // button is pressed.
            com.google.android.gms.tasks.Task<ArrayList<String>> task = Tasks.call(TaskManager.parseExecutor, () -> MediaLoader.fetchHashtags(keyword.getText().toString().trim()));
            // Success listeners without an executor run on the main thread; a null or empty result
            // only hides the loading view, leaving the list empty.
            task.addOnSuccessListener(result -> {
                loading.setVisibility(View.GONE);
                if (result != null && !result.isEmpty()) {
                    // An earlier search that answered in between is replaced, not joined.
                    tagAdapter.tags.clear();
                    tagAdapter.tags.addAll(result);
                    tagAdapter.notifyDataSetChanged();
                    copy.setVisibility(View.VISIBLE);
                    copy.setOnClickListener(view -> {
                        // Selected tags are joined with commas, e.g. ["cat", "dog"] becomes
                        // "cat,dog"; with nothing selected no clip is set.
                        String clip = TextUtils.join(",", tagAdapter.getSelectedTags());
                        if (!TextUtils.isEmpty(clip)) {
                            ClipboardManager clipboard = (ClipboardManager) AppUtils.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("", clip);
                            clipboard.setPrimaryClip(clipData);
                            Toast.makeText(context, clip, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            // Failure is handled by ErrorHideListener, which receives the loading view.
            task.addOnFailureListener(new ErrorHideListener(loading));
        };

        dialog.findViewById(R.id.btn_search).setOnClickListener(new RunnableClickListener(searchAction));
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action searches; other actions return false so the editor handles
                // them normally.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchAction.run();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets up the pattern privacy dialog. Existing ids switch it to confirming a pattern with a
     * forget-password button; otherwise showInstructions asks for a new pattern. Every failure
     * while building it is logged with a truncated message.
     */
    public static void showPatternPrivacyDialog(Context context, boolean showInstructions) {
        try {
            final Dialog dialog = new Dialog(context, R.style.RateDialogStyle);
            dialog.setContentView(R.layout.pattern_helper);
            dialog.setTitle(R.string.pass_privacy_title);
            dialog.show();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            final Button primaryButton = dialog.findViewById(R.id.button2);
            final Button secondaryButton = dialog.findViewById(R.id.button1);
            final TextView title = dialog.findViewById(R.id.pass_title);
            final EditText passInput = dialog.findViewById(R.id.digit_pass);
            final String errorString = context.getString(R.string.error);
            String next = context.getString(R.string.action_next);
            // One PatternState starts at 0 and is handed to the five objects below that take it,
            // so they all see the same step, dots and flags.
            final PatternState state = new PatternState(0);
            final PatternLockView patternLockView = dialog.findViewById(R.id.pattern_helper);
            // Read once at setup, before any listener runs, and passed to the reset listener.
            int correctStateColor = patternLockView.getCorrectStateColor();


            if (SelfApplication.hasIds()) {
                title.setText(R.string.confirm_pattern_text);
                state.value = 10;
                patternLockView.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setText(R.string.forget_password);
            } else if (showInstructions) {
                patternLockView.setVisibility(View.VISIBLE);
                primaryButton.setText(next);
                title.setText(R.string.draw_pattern);
            }

            dialog.setOnCancelListener(new PasswordSuggestionCancelListener());

            ForgetPassRunnable forgetPass = new ForgetPassRunnable(state, dialog, passInput, title, patternLockView, secondaryButton);
            PatternStateHandler stateHandler = new PatternStateHandler(state, secondaryButton, primaryButton, next, context, patternLockView);
            patternLockView.addPatternLockListener(stateHandler);
            primaryButton.setOnClickListener(new PatternButtonClickListener(state, patternLockView, title, secondaryButton, context, primaryButton, next, forgetPass, passInput, dialog, errorString));
            secondaryButton.setOnClickListener(new ResetPatternClickListener(state, dialog, title, primaryButton, next, patternLockView, correctStateColor, secondaryButton));

            passInput.setOnEditorActionListener(new PasswordEditorActionListener(passInput, errorString, state, dialog));
        } catch (Exception e) {
            Crashlytics.logException(e);
            SocialRepository.logEvent("err_show_privacy_dialog", Utils.truncate(e.getMessage()));
        }
    }


    /**
     * Plays a tutorial video from a network URL in a dialog; an empty or non-network URL skips the
     * dialog and runs endAction at once.
     */
    public static void showInstaWebTutorial(Context context, String instaMp4ResUrl, final Runnable endAction) {
        if (TextUtils.isEmpty(instaMp4ResUrl) || !URLUtil.isNetworkUrl(instaMp4ResUrl)) {
            endAction.run();
        } else {
            final Dialog dialog = new Dialog(context, R.style.RateDialogStyle);
            dialog.setContentView(R.layout.insta_web_exp);

            final PlayerView view = dialog.findViewById(R.id.insta_tut_video);
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(AppUtils.getUserAgent());
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
            Uri instaUri = Uri.parse(instaMp4ResUrl);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                    .createMediaSource(MediaItem.fromUri(instaUri));

            PlayerHolder playerHolder = PlayerHolder.INSTANCE;
            // The player comes from the shared PlayerHolder, not a new instance, and the dismiss
            // listener receives it.
            final SimpleExoPlayer newPlayerInstance = playerHolder.acquirePlayer();

            // Resets position and state, so a player used before starts this video from the
            // beginning.
            newPlayerInstance.prepare(videoSource, true, true);
            view.setPlayer(newPlayerInstance);
            newPlayerInstance.setPlayWhenReady(true);

            final Button gotItBtn = dialog.findViewById(R.id.skip_insta_tut);
            view.setOnTouchListener(new SeekOnTouchListener(newPlayerInstance));
            PlayerEventListener playerListener = new PlayerEventListener(gotItBtn, dialog);
            newPlayerInstance.addListener(playerListener);

            // Cancel also ends in dismiss, so a back press and the got-it button both reach
            // DismissListener, which holds the player and endAction.
            DialogInterface.OnDismissListener dismissListener = new DismissListener(newPlayerInstance, endAction);

            dialog.setOnDismissListener(dismissListener);

            gotItBtn.setOnClickListener(new DismissOnClickListener(dialog));
            // Shown only after player, touch and dismiss listeners are in place.
            dialog.show();
        }
    }

    /**
     * Mutable state shared by the pattern dialog's listeners; one instance exists per dialog.
     */
    static class PatternState {
        // value == 10 while an existing pattern is being confirmed
        public int value;

        public boolean locked;

        public List<PatternLockView.Dot> dots;

        public boolean dirty;

        public PatternState(int value) {
            this.value = value;
        }
    }
}
