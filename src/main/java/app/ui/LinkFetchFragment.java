/*
 * Runs the editor screen for fetched media: a horizontally paging list of the media's variants, a
 * download button, a record button and a bottom trimmer with a thumbnail strip and trim panel.
 * Media arrives as the "_video__parsed" argument read in onCreateView, is applied to the adapter
 * in onActivityCreated through applyVideoInfo, and showEditorDelayed then queues refreshRunnable
 * on uiHandler tagged what = 100. A download click goes through the permission and Wi-Fi checks,
 * then downloadWithPermissionCheck, then prepareDownload, which checks free space and an optional
 * rate prompt before handing a SavedVideo to DownloadService or DownloadTracker. onStop releases
 * players, the preference listener and the landscape swipe handler, and onResume registers the
 * preference listener again.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenredex.EThumbView;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.downloader.DownloadService;
import com.video.downloader.PageIndicator;
import com.video.downloader.SelfApplication;
import com.video.downloader.SettingsActivity;

import app.gl.ThumbRenderer;
import app.dialog.AppServices;
import app.dialog.AppUtils;
import app.dialog.DialogHelper;
import app.dialog.DismissDialogClickListener;
import app.dialog.DownloadTracker;
import app.dialog.ElevationAnimationListener;
import app.dialog.MediaGroup;
import app.dialog.RemoveButtonRunnable;
import app.dialog.SlashClickListener;
import app.dialog.Utils;
import app.dialog.VideoLink;

import cut.video.downloader.R;

import util.Strings;

/**
 * contentView, set once in onViewCreated, is what onCreateView returns on later calls, so one view
 * tree and its listeners live for the fragment's whole life.
 */
public class LinkFetchFragment extends ContentHolder {

    /**
     * Request codes must differ; onRequestPermissionsResult tells the two flows apart by them.
     */
    public static int REQUEST_STORAGE_FOR_FETCH = 11;
    /**
     * Used by requestStoragePermission; a grant under this code replays a click on recordButton.
     */
    public static int REQUEST_STORAGE_FOR_EDITOR = 12;
    /**
     * Built once in initThumbView, so it stays null until showBottomTrimmer has first run;
     * downloadWithPermissionCheck checks for that.
     */
    public TrimPanel linkPanel;
    /**
     * Created in initThumbView with a main-looper handler that takes message 1 (estimated size for
     * linkPanel) and message 3 (hide the trimmer).
     */
    public ThumbPlayer thumbPlayer;
    public EThumbView thumbView;
    public MediaAdapter adapter;
    public RecyclerView resultList;

    public ImageView getMeButton;
    /**
     * Position in adapter.items of the page in view; prepareDownload reads the VideoLink there,
     * and onStop rewinds it to 0 when resetOnStop is set.
     */
    public int currentIndex;
    public MediaGroup videoInfo;
    public View bottomTrimmer;
    /**
     * Main-looper handler that carries the resume delay and the what = 100 editor-show message.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public RecyclerView.OnScrollListener scrollListener =
            new EpisodeScrollListener(this);
    /**
     * Cleared by hideLoading and onStop; while it is true and autoShow is false, the resume task
     * does not show the editor.
     */
    public boolean fetchInProgress;
    /**
     * The task showEditorDelayed sends; onCreateAnimation may take it out of the queue and post it
     * again 500 ms later.
     */
    public Runnable refreshRunnable = new DelayedSelectTask(this);
    /**
     * Mirrors the "preview_loader" preference, default false, and prefsListener keeps it current.
     */
    public boolean previewLoaderEnabled;
    public SharedPreferences prefs;
    // One listener object, so onStop unregisters the one that was registered.
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener = this::onSharedPreferenceChanged;
    /**
     * Added to TouchDispatcher.handlers only in landscape, by initThumbView or showBottomTrimmer;
     * onStop removes it and clears it if it is the active handler.
     */
    public GestureHandler bottomListener = new SwipeTouchListener(this);
    /**
     * Computed in onCreateView and consumed by onActivityCreated as applyVideoInfo's reset flag.
     */
    public boolean adapterReset;
    /**
     * When true, onStop also releases the first page's player with the flag set, rewinds
     * currentIndex to 0 and clears this flag.
     */
    public boolean resetOnStop;
    public boolean canDownloadNow;
    public boolean tutorialEnabled;
    public View tutorialButton;
    /**
     * Created lazily on the first switch into recording and reused for later ones.
     */
    public ScaleAnimation recordPulse;
    public boolean recording;
    public ImageView recordButton;
    /**
     * Dropped whenever a recording is cancelled, in onStop or applyVideoInfo.
     */
    public SavedVideo pendingDownload;
    /**
     * Set by LinkActivity when it hands in media: the next resume shows the editor even though an
     * earlier preview fetch is recorded in fetchInProgress.
     */
    public boolean autoShow;

    public final boolean requestStoragePermission() {
        // Returns what AppUtils.requestPermission reports; the editor request code sends a later
        // grant to recordButton.performClick in onRequestPermissionsResult.
        return AppUtils.requestPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_FOR_EDITOR);
    }

    /**
     * LinkActivity calls this when the page's link info has arrived: the preview fetch is no longer
     * in progress, so the next resume may show the editor again.
     */
    public void hideLoading() {
        fetchInProgress = false;
    }

    public void hideBottomTrimmer() {
        // bottomTrimmer is null until showBottomTrimmer's first call, so there is nothing to hide
        // before that.
        if (bottomTrimmer != null) {
            bottomTrimmer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop unregistered the preference listener
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // The condition is checked when the 1200 ms delay ends, not at resume, so a fragment
        // detached or without a view by then shows nothing; autoShow is consumed by one show.
        uiHandler.postDelayed(() -> {
            if ((autoShow || !fetchInProgress) && isAdded() && getView() != null) {
                autoShow = false;
                showEditorDelayed();
            }
        }, 1200);
    }

    public void showEditorDelayed() {
        // Tagged with what = 100 so onCreateAnimation can find the pending message and repost it later.
        Message m = Message.obtain(uiHandler, refreshRunnable);
        m.what = 100;
        uiHandler.sendMessage(m);
        SocialRepository.logEvent("editor_show", videoInfo.url);

    }

    public final void showRateDialog() {
        // A Dialog needs a live activity, so a missing or finishing one skips the prompt.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Light_Dialog);
        // The positive action logs, opens the rating flow and starts the delayed close; the
        // negative action only dismisses.
        DialogHelper.setupRateDialogViews(getActivity(), dialog, (View v) -> {
            SocialRepository.instance.analytics.logEvent("archive_rate_agree_editor", null);
            AppUtils.rateApp(getActivity());
            // After the rate delay the prompt is closed and opted out, unless the fragment is resumed;
            // the opt-out stops prepareDownload from forcing it again.
            v.postDelayed(() -> {
                if (!isResumed()) {
                    AppPrefs.setForceRateOptout(true);
                    dialog.dismiss();
                }
            }, SocialRepository.getDelayMillis());
        }, dialog::dismiss);
        dialog.show();
    }

    public final void downloadWithPermissionCheck() {
        // Permission is checked at call time: without it the user sees a toast and an event is
        // logged; with it, the download also needs an activity and a built linkPanel, whose
        // buildRequest supplies the SavedVideo.
        if (!AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(),
                    "You didn't give a permission to write on SD card",
                    Toast.LENGTH_SHORT).show();
            SocialRepository.instance.analytics.logEvent("permission_missing", null);
        } else if (getActivity() != null && linkPanel != null) {
            prepareDownload(linkPanel.buildRequest());
        }
    }

    public final void showBottomTrimmer() {
        // With no view there is nothing to look up, so the call does nothing.
        if (getView() == null) return;
        // Later calls unhide and, in landscape, register again the swipe handler that onStop
        // removed; the first call reveals the stub and builds thumb view, player
        // and TrimPanel once.
        if (bottomTrimmer != null) {
            bottomTrimmer.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !TouchDispatcher.handlers.contains(bottomListener)) {
                TouchDispatcher.handlers.add(bottomListener);
            }
            return;
        }
        // On the first call trimmer_stub is made visible before bottom_trimmer is looked up;
        // initThumbView then builds everything, and because bottomTrimmer is now set, later calls
        // take the early branch above.
        getView().findViewById(R.id.trimmer_stub).setVisibility(View.VISIBLE);
        bottomTrimmer = getView().findViewById(R.id.bottom_trimmer);
        initThumbView(getView());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the from_bottom enter animation on Lollipop or later is loaded, with
        // ElevationAnimationListener; for any other case null is returned and the default
        // transition applies.
        Animation animation = null;
        if (nextAnim == R.anim.from_bottom
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new ElevationAnimationListener(this));
        }
        if (animation != null) {
            // If the what = 100 show message is still queued, it is replaced by a plain post 500
            // ms later; the reposted task has no what = 100, so a second animation will not move
            // it again.
            if (uiHandler.hasMessages(100)) {
                uiHandler.removeMessages(100);
                uiHandler.postDelayed(refreshRunnable, 500);
            }
        }
        return animation;
    }

    @Override
    public void onStop() {
        // Cleared so the next resume may show the editor again unless hideLoading's counterpart
        // state changes.
        fetchInProgress = false;

        // Stopping mid-recording cancels it: the pending download is dropped and the list, button
        // and icon go back to normal.
        if (recording) {
            pendingDownload = null;
            recording = false;
            setRecordingState(recording);
        }

        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        if (bottomTrimmer != null) {
            bottomTrimmer.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
        }
        // A non-null thumbPlayer means initThumbView ran, so linkPanel exists too; message 12 goes
        // to the thumb player's own handler.
        if (thumbPlayer != null) {
            thumbPlayer.handler.sendEmptyMessage(12);
            // release the trim panel's preview player and clear its labels
            linkPanel.progressUpdater.setActive(false);
            SimpleExoPlayer player = linkPanel.player;
            if (player != null) {
                player.removeListener(linkPanel.playerListener);
                linkPanel.player = null;
            }
            linkPanel.positionText.setText("");
            linkPanel.durationText.setText("");
            linkPanel.infoText.setText("");

        }
        // Releases the player of each attached page; the first child gets resetOnStop as the flag
        // and every other child gets true, so three children with resetOnStop false pass false,
        // true, true.
        for (int n = 0; n < resultList.getChildCount(); n++) {
            MediaAdapter.ViewHolder holder =
                    (MediaAdapter.ViewHolder) resultList.getChildViewHolder(
                            resultList.getChildAt(n));
            if (holder != null && holder.video != null)
                holder.video.releasePlayer(n != 0 || resetOnStop);
        }
        // The active handler is cleared only if it is this fragment's own, so another screen's
        // gesture is left alone.
        if (TouchDispatcher.activeHandler == bottomListener) {
            TouchDispatcher.activeHandler = null;
        }
        TouchDispatcher.handlers.remove(bottomListener);
        if (resetOnStop) {
            currentIndex = 0;
            resetOnStop = false;
        }
        super.onStop();
    }

    public final void setRecordingState(boolean recording) {

        // While recording, the list layout is frozen and the download button is disabled, so the
        // page cannot change under the recording.
        resultList.setLayoutFrozen(recording);

        getMeButton.setEnabled(!recording);

        if (recording) {
            recordButton.setImageResource(R.drawable.ic_stop_black_24dp);
            if (recordPulse == null) {
                // Scales 1 to 1.2 about the view's centre, 1000 ms each way, reversing forever
                // until cancelled.
                recordPulse = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                recordPulse.setFillAfter(false);
                recordPulse.setDuration(1000);
                recordPulse.setRepeatCount(Animation.INFINITE);
                recordPulse.setRepeatMode(Animation.REVERSE);
            }
            recordButton.startAnimation(recordPulse);
        } else {
            recordButton.setImageResource(R.drawable.ic_fiber_manual_record_black_24dp);
            // Relies on an earlier call with true having created recordPulse; onStop and
            // applyVideoInfo call this with false only when recording was true.
            recordPulse.cancel();
        }
    }

    public final void prepareDownload(SavedVideo download) {
        // A null request or an index past the end of the list means the data is not ready, so the
        // user only sees a "loading" toast.
        if (download == null || currentIndex >= adapter.items.size()) {
            Toast.makeText(getActivity(), R.string.str_loading,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        VideoLink videoLink = adapter.items.get(currentIndex);

        // Fallback of 100,000 bytes if StatFs throws; otherwise free space is block size times
        // available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000 bytes.
        long freeBytes = 100_000L;

        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeBytes = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } catch (Exception ignored) {
        }

        // Not enough free space for the file
        if (videoLink.size > 0 && videoLink.size >= freeBytes) {

            FragmentActivity activity = getActivity();

            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.RateDialogStyle);
            builder.setMessage(R.string.msg_error_no_memory);
            builder.setTitle(android.R.string.dialog_alert_title);

            Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_sd_storage_black_32dp);
            builder.setIcon(icon);
            DismissDialogClickListener listener = new DismissDialogClickListener();

            builder.setPositiveButton(R.string.action_ok, listener);
            androidx.appcompat.app.AlertDialog errorDialog = builder.create();
            errorDialog.show();

            SocialRepository.logEvent("sd_card_low", (int) (freeBytes / 1024f));

            return;
        }

        // The rate prompt runs only when the media is ready, AppPrefs asks to force it, the remote
        // flag is on and the user has not opted out; a first item whose URL contains the given
        // fragment bypasses it.
        boolean hasVideoInfoDialog =
                (videoInfo.isReady && AppPrefs.shouldForceRate()
                        && FirebaseRemoteConfig.getInstance().getBoolean("show_rate_before_download")
                        && !AppPrefs.forceRateOptout);

        if (hasVideoInfoDialog
                && !(videoInfo != null
                && videoInfo.getFirstItem().url.contains("dk/video.mp4?"))) {
            // show rate dialog if forced & requested by remote config
            showRateDialog();
            return;
        }

        // Joins size, trimmed total duration, quality and referer with the "zemo-google"
        // separator, so size 1048576 and duration 60000 start the string as
        // "1048576zemo-google60000zemo-google".
        download.videoData = videoLink.size
                + "zemo-google" + linkPanel.totalDuration
                + "zemo-google" + videoLink.quality
                + "zemo-google" + videoInfo.referer;

        download.url = videoInfo.url;

        String fileExt = "mp4";
        // A non-empty mimeType is used as the extension as it stands; otherwise "mp4".
        if (!TextUtils.isEmpty(videoLink.mimeType)) {
            fileExt = videoLink.mimeType;
        }

        String displayName;
        if (!TextUtils.isEmpty(videoInfo.displayName)) {
            // A name over 255 bytes in the default charset keeps its first 80 characters before
            // the extension.
            displayName = videoInfo.displayName + "." + fileExt;
            // protect fs
            if (displayName.getBytes().length > 255)
                displayName = videoInfo.displayName.substring(0, 80) + "." + fileExt;
        } else {
            displayName = Strings.concat("Slash Download.", fileExt);
        }

        download.title = displayName;

        // Trimmed downloads (startTime set) and a disabled download manager always use
        // DownloadService; otherwise DownloadTracker is tried and the service is the fallback when
        // it returns false.
        if (download.startTime != null || !AppPrefs.isDownloadManagerEnabled()) {
            startDownloadService(download);
        } else if (!DownloadTracker.startDownload(download, -1))
            startDownloadService(download);
    }

    public long thumbAtTime(long timeUs) {
        // Delegates to thumbPlayer, so initThumbView must have run first.
        return thumbPlayer.thumbAtTime(timeUs);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        // Runs once: onCreateView returns the cached contentView, so views and listeners
        // are not set up twice.
        if (contentView != null) {
            return;
        }

        contentView = view;

        adapter = new MediaAdapter(this);

        resultList = view.findViewById(R.id.links_result);
        // Save is disabled so the pager does not restore an old scroll position over freshly
        // applied media; paging slop makes a swipe start only after the larger paging threshold.
        resultList.setSaveEnabled(false);
        resultList.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.HORIZONTAL,
                        false);

        // Prefetch is off, presumably so no off-screen page builds a player early; PagerSnapHelper
        // below settles the list on one page at a time.
        layoutManager.setItemPrefetchEnabled(false);

        resultList.setLayoutManager(layoutManager);
        resultList.addOnScrollListener(scrollListener);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(resultList);

        resultList.setAdapter(adapter);
        getMeButton = view.findViewById(R.id.get_me_button);

        getMeButton.setOnClickListener(v -> {
            // Continues only if permission is already granted; a later grant arrives in
            // onRequestPermissionsResult and runs the download there.
            if (!AppUtils.requestPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_FOR_FETCH))
                return;
            // Without Wi-Fi the user chooses between Wi-Fi settings and a second button, labelled
            // download when online and cancel otherwise, which EditorDialogClickListener handles.
            if (!SelfApplication.instance.hasActiveWifi()) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity(), R.style.RateDialogStyle);
                builder.setMessage(R.string.download_using_cellular_data);
                builder.setIcon(R.drawable.ic_signal_wifi_off_black_24dp);
                builder.setPositiveButton(R.string.settings,
                        (dialog, which) ->
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                        .setNegativeButton(SelfApplication.instance.isOnline() ?
                                                R.string.action_download : R.string.action_cancel,
                                new EditorDialogClickListener(this));
                builder.show();
            } else {
                downloadWithPermissionCheck();
            }
        });

        recordButton = view.findViewById(R.id.btn_instant_record);
        // The record button is shown only when the "show_record_update" remote flag is true.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_record_update"))
            recordButton.setVisibility(View.VISIBLE);
        else
            recordButton.setVisibility(View.GONE);

        recordButton.setOnClickListener(new RecordClickListener(this));
        PageIndicator pageIndicator = view.findViewById(R.id.pager_indicator);
        pageIndicator.setupRecyclerView(resultList);
        pageIndicator.setOnClickListener(new NextClickListener(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);
        // Registered here and again in onResume with the same listener object; onStop unregisters
        // it.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        previewLoaderEnabled = prefs.getBoolean("preview_loader", false);
        // The tutorial is on only when a non-empty "editor_tut_url" is configured and AppPrefs
        // allows the "editor" tutorial.
        if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("editor_tut_url"))
                && AppPrefs.shouldShowTutorial("editor")) {
            tutorialEnabled = true;
        } else {
            tutorialEnabled = false;
        }
        tutorialButton = getView().findViewById(R.id.tutorial_btn);

    }

    public final void initThumbView(View view) {
        // Swipe handling on the trimmer is only registered in landscape; onStop unregisters it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape only; onStop removes the handler and showBottomTrimmer adds it back if it
            // is missing.
            TouchDispatcher.handlers.add(bottomListener);
        }
        thumbView = view.findViewById(R.id.thumb_list);
        thumbPlayer = new ThumbPlayer(thumbView.getContext(),
                new Handler(Looper.getMainLooper(),
                        msg -> {
                            // Message 1 carries a long estimated size for linkPanel and message 3
                            // hides the trimmer; false lets other handling run too.
                            switch (msg.what) {
                                case 1:
                                    linkPanel.setEstimatedSize((long) msg.obj);
                                    break;
                                case 3:
                                    if (bottomTrimmer != null) {
                                        bottomTrimmer.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                            return false;
                        }));
        thumbView.setThumbPlayer(thumbPlayer);
        linkPanel = new TrimPanel(view, new EditorModeUiListener(this));
    }

    public final void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Only the "preview_loader" key matters, and it is reread from prefs, not from the passed
        // instance.
        if ("preview_loader".equals(key)) {
            previewLoaderEnabled = prefs.getBoolean("preview_loader", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_FOR_FETCH) {
            // Only the first result is checked, and an empty result array does nothing; a fetch
            // grant makes sure the output directory exists and then retries the download.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppServices.mediaDownloader.ensureOutputDir();
                downloadWithPermissionCheck();
            }
        } else if (requestCode == REQUEST_STORAGE_FOR_EDITOR) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // An editor grant replays the record click that asked for the permission.
                recordButton.performClick();
            }
        }
    }

    public final void startDownloadService(SavedVideo download) {
        DownloadService.startDownload(getActivity(), -1, download);
        // A local broadcast with _progress set to 1 tells in-app receivers that a download has
        // started.
        Intent intent = new Intent("splity.intent.action");
        intent.putExtra("_progress", 1);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
        // A download with no start and no end time is logged as a save; any trim bound makes it a
        // cut.
        if (download.startTime == null && download.endTime == null) {
            SocialRepository.logEvent("video_save", download.url);
        } else {
            SocialRepository.logEvent("video_cut", download.url);
        }
    }

    public void applyVideoInfo(MediaGroup videoInfo,
                               boolean reset) {
        // Incoming media cancels an active recording, even when videoInfo is null, and ends the
        // trim panel's current mode through handleClick.
        if (recording) {
            pendingDownload = null;
            recording = false;
            setRecordingState(recording);
            linkPanel.handleClick();
        }

        if (videoInfo == null) {
            return;
        }

        this.videoInfo = videoInfo;
        if (reset) {
            // Clearing and notifying before adding lets the list drop every old page first; the
            // aspect ratio is reset to 0 for the new items.
            adapter.itemAspectRatio = 0.0F;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.items.addAll(videoInfo.items);
            adapter.notifyDataSetChanged();
        }
        // The editor is queued whether or not the list was rebuilt.
        showEditorDelayed();
    }

    public void loadTrimPreview(String targetPath, long targetStart, long targetEnd) {
        // Does nothing unless Utils.isAppUnlocked; otherwise it builds or shows the trimmer first,
        // so thumbPlayer and thumbView exist below.
        if (!Utils.isAppUnlocked()) {
            return;
        }
        showBottomTrimmer();
        TimeRange savedRange = new TimeRange(targetStart, targetEnd, targetPath);
        // A new path with a loaded source sends message 11 to drop it before the new range is
        // loaded.
        if (thumbPlayer != null && (thumbPlayer.currentRange == null
                || !targetPath.equals(thumbPlayer.currentRange.path))) {
            if (thumbPlayer.source != null)
                thumbPlayer.handler.sendEmptyMessage(11);
        }
        ThumbRenderer renderer = thumbView.getRenderer();
        // The renderer forgets its current frame and redraws, so the old clip's thumbnail is not
        // left on screen.
        renderer.resetPending = true;
        renderer.frameIndex = 0;
        renderer.hasFrame = false;
        renderer.surfaceView.requestRender();
        if (!thumbPlayer.isInitialized()) {
            thumbPlayer.initialize();
        }
        // create the video renderer on first use
        if (thumbPlayer.videoRenderer == null) {
            ThumbPlayer.ComponentListener listener = thumbPlayer.new ComponentListener();
            thumbPlayer.videoRenderer = new RendererFactory(thumbPlayer.context)
                    .createRenderers(thumbPlayer.eventHandler, listener, null, null, listener)[0];
            thumbPlayer.activeRenderer = (BaseRenderer) thumbPlayer.videoRenderer;
        }
        Handler playerHandler = thumbPlayer.handler;
        // The load request, message 1 carrying the range, runs after 100 ms on the player's
        // handler.
        playerHandler.sendMessageDelayed(playerHandler.obtainMessage(1, savedRange), 100L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adapterReset comes from onCreateView, which decides whether the list is rebuilt.
        applyVideoInfo(videoInfo, adapterReset);
        // applyVideoInfo returns early on null, but this line still needs videoInfo to be set.
        boolean dirty = videoInfo.isDirty;
        // autoPlayFirst follows videoInfo.isDirty, and the list is refreshed only when the value
        // changes.
        if (adapter.autoPlayFirst != dirty) {
            adapter.autoPlayFirst = dirty;
            adapter.notifyDataSetChanged();
        }

        // The "Send Data" button appears only when SettingsActivity.helpButton is set and the
        // named package is installed; it takes currentIndex as it is now and is removed after 2000
        // ms.
        if (SettingsActivity.helpButton && getActivity() != null &&
                AppUtils.isPackageInstalled(getActivity(), "com.sample.datatool")) {
            ViewGroup decorView = getActivity().findViewById(android.R.id.content);
            Button button = new Button(decorView.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;
            button.setText("Send Data");
            decorView.addView(button);
            button.setOnClickListener(new SlashClickListener(videoInfo, currentIndex));
            decorView.postDelayed(new RemoveButtonRunnable(decorView, button), 2000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null && getArguments().containsKey("_video__parsed")) {
            MediaGroup newInfo = getArguments().getParcelable("_video__parsed");
            // A reset is needed when the argument is a different object, or when the same object
            // now has a different item count than the adapter, e.g. 3 items against 2 pages.
            adapterReset = videoInfo != newInfo
                    || newInfo != null && adapter != null
                    && adapter.items.size() != newInfo.items.size();
            if (resultList != null && adapterReset) {
                resultList.removeAllViews();
            }
            videoInfo = newInfo;
        }

        // The layout is inflated only the first time; later calls return the cached contentView.
        return (contentView == null) ? inflater.inflate(R.layout.link_fetch_layout,
                container, false) : contentView;
    }

    public void scrollToNextIfIdle(int adapterPosition) {
        // Advances only when the list is idle and the given position is the page in view, e.g.
        // from 2 to 3; posting lets the current layout pass finish first.
        if (resultList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && adapterPosition == currentIndex) {
            resultList.post(() -> resultList.smoothScrollToPosition(currentIndex + 1));
        }
    }

    // Accessors the editor's listeners use.

    public TrimPanel getLinkPanel() {
        return linkPanel;
    }

    public MediaAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getResultList() {
        return resultList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ImageView getGetMeButton() {
        return getMeButton;
    }

    public View getBottomTrimmer() {
        return bottomTrimmer;
    }

    public View getTutorialButton() {
        return tutorialButton;
    }

    public boolean isTutorialEnabled() {
        return tutorialEnabled;
    }

    public void setTutorialEnabled(boolean enabled) {
        tutorialEnabled = enabled;
    }

    public boolean canDownloadNow() {
        return canDownloadNow;
    }

    public void setCanDownloadNow(boolean canDownloadNow) {
        this.canDownloadNow = canDownloadNow;
    }

    public ThumbPlayer getThumbPlayer() {
        return thumbPlayer;
    }

    public boolean getRecording() {
        return recording;
    }

    /**
     * Sets only the flag, unlike setRecordingState, which updates the list, button and icon.
     */
    public void setRecordingFlag(boolean recording) {
        this.recording = recording;
    }

    public SavedVideo getPendingDownload() {
        return pendingDownload;
    }

    public void setPendingDownload(SavedVideo pendingDownload) {
        this.pendingDownload = pendingDownload;
    }
}
