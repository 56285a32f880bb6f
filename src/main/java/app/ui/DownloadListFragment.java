/*
 * Shows the rows of the "entry" table in a RecyclerView, with the highest id at the top.
 * loadDownloads reads the rows on a single-thread executor, deletes FINISHED rows whose file is
 * gone, and hands the result to ListAdapter, which reverses positions. When
 * SelfApplication.hasIds() is true and the app is not dirty, a blurred pattern-lock overlay is
 * laid over the list. Retrying a row goes from checkAndRetry through a media probe either to
 * retryDownload or to a quality chooser, with a website dialog as the fallback. A local receiver
 * is registered from onAttach until onDetach, and shouldShowRateDialog decides on a rate prompt
 * from remote config or from a growing count threshold.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.andrognito.patternlockview.PatternLockView;
import com.video.downloader.DownloadService;
import com.video.downloader.SelfApplication;
import com.video.downloader.SettingsViewActivity;
import com.video.downloader.WatchActivity;

import cut.video.downloader.R;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.dialog.AppConfig;

import app.dialog.AppServices;
import app.dialog.ClickDelegateListener;
import app.dialog.DialogHelper;
import app.dialog.DownloadTracker;
import app.dialog.MediaLoader;
import app.dialog.TaskManager;
import app.dialog.RegexCache;
import app.dialog.TaskDatabase;
import app.dialog.TaskDatabase.DBModel;
import app.dialog.Utils;
import app.dialog.VideoExtractor;
import app.dialog.VideoLink;
import app.dialog.VideoThumbnailHandler;

import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadListFragment extends ListenerFragment {

    public static final String TAG = "com.video.downloader.DownloadListFragment";

    /**
     * The receiver is registered through LocalBroadcastManager with this action, so it only hears
     * in-process broadcasts of "splity.intent.action".
     */
    public IntentFilter filter = new IntentFilter("splity.intent.action");
    // Every list load runs here, so loads add no threads.
    public static final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    public RecyclerView recyclerView;
    public ListAdapter adapter;
    /**
     * Built in onCreate with VideoThumbnailHandler added. Rows load either "videoScheme:path" URIs
     * for finished files or the model URL for pending ones.
     */
    public Picasso imageLoader;
    public View loadingView;
    /**
     * Comes from the "has_new_items" argument, and is false when there are no arguments. It gates
     * the count-based branch of shouldShowRateDialog.
     */
    public boolean hasNewItems;
    /**
     * While this overlay is VISIBLE, showPatternLockView returns early, so the blur and listeners
     * are not set up twice.
     */
    public View welcomeView;
    /**
     * Stays null until the overlay is first shown, which is why onDestroyView checks it before
     * removing the listener.
     */
    public PatternLockView patternLockView;

    public BroadcastReceiver receiver = new DownloadProgressReceiver(this);
    /**
     * Kept in a field so the same instance that showPatternLockView adds can be removed in
     * onDestroyView.
     */
    public PatternLockViewListener patternListener = new PatternUnlockListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoThumbnailHandler thumbnailHandler = new VideoThumbnailHandler();
        Context context = SelfApplication.instance;
        // SelfApplication.instance must already be set when the fragment is created, otherwise
        // creation fails here.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Picasso is built on the application context rather than the hosting activity.
        Context applicationContext = context.getApplicationContext();
        imageLoader = new Picasso.Builder(applicationContext).addRequestHandler(thumbnailHandler).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.down_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        // The receiver registered here is unregistered in onDetach(); keep the two calls paired.
        super.onAttach(context);
        LocalBroadcastManager.getInstance(SelfApplication.instance).registerReceiver(receiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.down_list);
        loadingView = view.findViewById(R.id.down_loading);
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // loadDownloads runs before welcomeView is assigned on the next line. Its success listener
        // runs later on the main thread, after onViewCreated has returned, so welcomeView is set
        // by the time the lock overlay can be shown.
        loadDownloads();
        welcomeView = view.findViewById(R.id.welcome_pass);
        Bundle intentArgs = getArguments();
        hasNewItems = intentArgs != null && intentArgs.getBoolean("has_new_items", false);
        view.findViewById(R.id.settings_v).setOnClickListener(v -> {
            Intent settingsIntent = new Intent(getActivity(), SettingsViewActivity.class);
            startActivity(settingsIntent);
        });
        ViewGroup root = (ViewGroup) view;
        // A view with Blurry's tag left in the root is removed, so the root starts without it.
        Blurry.delete(root);
    }

    /**
     * Reads every row on the shared loadExecutor. A FINISHED row whose file no longer exists
     * is deleted from the database and left out. FINISHED rows with an empty filePath are kept.
     * Keys are "_id", so the SparseArray is ordered by ascending id.
     */
    public final void loadDownloads() {
        // Hidden again by the complete listener, which runs on success and on failure alike.
        loadingView.setVisibility(View.VISIBLE);
        Task<SparseArray<DBModel>> task = Tasks.call(loadExecutor, () -> {
            TaskDatabase database = AppServices.dbHelper;
            // No selection and no order are given here. The display order comes from the
            // SparseArray keys.
            Cursor cursor = database.getReadableDatabase().query("entry", null, null, null, null, null, null);
            SparseArray<DBModel> models = new SparseArray<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                DBModel model = new DBModel(cursor);
                // Rows with an empty filePath skip the existence check, so they stay in the list.
                if ("FINISHED".equals(model.state) && !TextUtils.isEmpty(model.filePath)) {
                    File file = new File(model.filePath);
                    if (!file.exists()) {
                        // The delete runs on the loader thread while the cursor is still open, and
                        // the row is then left out of the result.
                        database.deleteEntry(id);
                        continue;
                    }
                }
                models.put(id, model);
            }
            cursor.close();
            return models;
        });
        task.addOnSuccessListener(models -> {
            // The load may finish after the fragment has been detached or its activity has started
            // finishing. In that case the result is dropped.
            if (isActivityGone()) {
                return;
            }
            adapter.setModels(models);
            // The lock overlay is only wanted when ids exist and the application is not dirty.
            if (SelfApplication.hasIds() && !SelfApplication.instance.dirty) {
                ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                // With a live observer, PreDrawCallback takes over on the next pre-draw of the
                // list. Otherwise the overlay is shown at once.
                if (observer != null && observer.isAlive()) {
                    observer.addOnPreDrawListener(new PreDrawCallback(this));
                } else {
                    showPatternLockView();
                }
            }
        });
        task.addOnCompleteListener(completed -> {
            loadingView.setVisibility(View.GONE);
        });
    }

    public final void showPatternLockView() {
        ViewGroup root = (ViewGroup) getView();
        // Returns when the view is gone, the fragment is detached, or the overlay is already
        // showing, so repeated calls stack no blur or listeners.
        if (root == null || getActivity() == null || welcomeView.getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            // A transparent background lets the blurred root show through the overlay.
            welcomeView.setBackgroundColor(Color.TRANSPARENT);
            FragmentActivity activity = getActivity();
            Blurry.with(activity).radius(25).sampling(2).onto(root);
        } catch (Exception ex) {
            // If blurring throws, the overlay gets the opaque windowBackground colour instead, so
            // the list is still hidden behind it.
            Crashlytics.logException(ex);
            welcomeView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.windowBackground));
        }
        welcomeView.setVisibility(View.VISIBLE);
        patternLockView = root.findViewById(R.id.pattern_lock_view);
        // With saving disabled, a partly drawn pattern is not restored after recreation.
        patternLockView.setSaveEnabled(false);
        patternLockView.addPatternLockListener(patternListener);
        // The forget_pass view is given a DigitPassClickListener that holds this fragment and the
        // root view.
        root.findViewById(R.id.forget_pass).setOnClickListener(new DigitPassClickListener(this, root));
    }

    // removes the blur overlay and hides the unlock screen
    public final void hidePatternLockView() {
        ViewGroup root = (ViewGroup) getView();
        if (root != null && getActivity() != null) {
            Blurry.delete(root);
            welcomeView.setVisibility(View.GONE);
        }
    }

    public final boolean isActivityGone() {
        // Async callbacks check this before touching views: it is true when the fragment is
        // detached or its activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    public final void openWatchActivity(String path) {
        Intent intent = new Intent(getActivity(), WatchActivity.class);
        intent.putExtra("path", path);
        // Request code 121 is matched in onActivityResult, where RESULT_OK reloads the whole
        // list.
        startActivityForResult(intent, 121);
    }

    /**
     * A non-null result from the probe retries the download directly. Otherwise the page is
     * extracted again from videoInfo's pageUrl. With no videoInfo or pageUrl, the website dialog
     * is shown instead.
     */
    public final void checkAndRetry(DBModel model, int id) {
        VideoLink link = new VideoLink(model.url);
        // The probe runs on TaskManager.uiExecutor. Its continuation runs on the bolts UI thread
        // executor, so the dialogs below are created on the main thread.
        VideoExtractor.probeMediaInfo(TaskManager.uiExecutor, link, false).continueWith(result -> {
            if (result.getResult() != null) {
                retryDownload(model, id);
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                String videoInfo = model.videoData;
                if (TextUtils.isEmpty(videoInfo)) {
                    showOpenWebsiteDialog(model.hostUrl, id);
                    return null;
                }
                // The chooser is built from the stored videoData, and its extra field supplies the
                // page URL to extract again.
                VideoQualityDialog chooser = new VideoQualityDialog(videoInfo);
                String pageUrl = chooser.extra;
                if (TextUtils.isEmpty(pageUrl)) {
                    showOpenWebsiteDialog(model.hostUrl, id);
                    return null;
                }
                // The chooser is shown first and filled as the extraction reports links.
                chooser.showQualityDialog(getActivity(), new DownloadSelection(this, model, id));
                String hostUrl = model.hostUrl;
                // Drops any cached or in-flight extraction for this host, so loadMediaInternal runs again.
                MediaLoader.mediaCache.remove(hostUrl);
                MediaLoader.pendingUrls.remove(hostUrl);
                MediaLoader.loadMediaInternal(model.hostUrl, pageUrl, true, extracted -> {
                    if (extracted != null && !extracted.items.isEmpty()) {
                        for (VideoLink found : extracted.items) {
                            // Links from a batch result are added only when their size is
                            // positive. Single links from the second callback are added whatever
                            // their size.
                            if (found.size > 0L) {
                                chooser.addLink(found);
                            }
                        }
                    }
                }, found -> {
                    if (found != null) {
                        chooser.addLink(found);
                    }
                }, error -> showOpenWebsiteDialog(model.hostUrl, id));
            }
            return null;
        }, bolts.Task.UI_THREAD_EXECUTOR, null);
    }

    public final void showOpenWebsiteDialog(String url, int id) {
        // The row is marked failed first, so it rebinds with the grey thumbnail and refresh icon
        // behind the dialog.
        adapter.markFailed(id);
        String message = url + " ?";
        FragmentActivity activity = getActivity();
        View.OnClickListener goToListener = view -> {
            // The listener field comes from ListenerFragment. If it is null, "Go to" only
            // dismisses the dialog.
            PlayerCallback urlListener = listener;
            if (urlListener != null) {
                urlListener.setUrl(url);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.RateDialogStyle);
        builder.setMessage(message);
        builder.setTitle(R.string.action_webpage);
        ClickDelegateListener clickListener = new ClickDelegateListener(goToListener);
        builder.setPositiveButton("Go to", clickListener);
        builder.show();
    }

    public final void retryDownload(DBModel model, int id) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            SocialRepository.logEvent("retry_download", model.hostUrl);
            SavedVideo request = SavedVideo.fromDbModel(model);
            // The DownloadTracker path is tried only when the row has no params and the download
            // manager preference is on. A false return falls back to DownloadService. Rows with
            // params always use DownloadService.
            if (TextUtils.isEmpty(model.params) && AppPrefs.isDownloadManagerEnabled()) {
                if (!DownloadTracker.startDownload(request, id)) {
                    DownloadService.startDownload(getActivity(), id, request);
                }
            } else {
                DownloadService.startDownload(getActivity(), id, request);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 121 comes from openWatchActivity.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // Clears the array the adapter currently holds and notifies, so stale rows vanish
            // while the reload runs.
            adapter.models.clear();
            adapter.notifyDataSetChanged();
            loadDownloads();
        }
    }

    public final void maybeShowPrivacyDialog() {
        // The suggestion is skipped when ids already exist or it was shown before. It is offered
        // at most once, because the flag is stored right after the dialog.
        if (SelfApplication.hasIds() || AppPrefs.isPrivacySuggestShow()) {
            return;
        }
        boolean show = false;
        // Shown only if at least one loaded row is FINISHED. setModels calls this method after
        // each load.
        for (int i = 0; i < adapter.models.size(); i++) {
            DBModel model = adapter.getModel(i);
            if (model != null && "FINISHED".equals(model.state)) {
                show = true;
                break;
            }
        }
        if (show) {
            DialogHelper.showPatternPrivacyDialog(getActivity(), false);
            AppPrefs.setPrivacySuggestShow(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(SelfApplication.instance).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PatternLockView lockView = this.patternLockView;
        if (lockView != null) {
            // Detaches the listener from the old lock view so it no longer calls patternListener
            // once this fragment's view is destroyed.
            lockView.removePatternLockListener(patternListener);
        }
    }

    public boolean shouldShowRateDialog() {
        if (AppConfig.disabled) {
            return false;
        }
        boolean show = false;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // With "system_defined" on, the decision rests only on AppConfig launch count and dates.
        // The stored sequence counters are neither read nor changed.
        if (remoteConfig.getBoolean("system_defined")) {
            if (!AppConfig.disabled) {
                if (AppConfig.launchCount >= AppConfig.config.minLaunches) {
                    show = true;
                } else {
                    // only if min period requirements are met
                    long minDiff = TimeUnit.DAYS.toMillis(AppConfig.config.intervalDays);
                    // Both the first and the last date must be at least intervalDays old. With
                    // intervalDays = 3, for example, each gap must reach 259,200,000 ms.
                    if (new Date().getTime() - AppConfig.firstDate.getTime() >= minDiff &&
                            new Date().getTime() - AppConfig.lastDate.getTime() >= minDiff) {
                        show = true;
                    }
                }
            }
            return show;
        }
        if (!hasNewItems) {
            return false;
        }
        // The row at position 0, which has the highest id, must be FINISHED.
        if (adapter.models.size() > 0) {
            DBModel model = adapter.getModel(0);
            if (model == null || !"FINISHED".equals(model.state)) {
                return false;
            }
        }
        int totalCount = adapter.models.size();
        if (totalCount == 0) {
            return false;
        }
        // No prompt until the list holds at least rateSequenceNum rows.
        if (totalCount < AppPrefs.rateSequenceNum) {
            return false;
        }
        // Raises the threshold past the current count, shrinking the step each time it is passed.
        // Example: rateSequenceNum 5, rateX 4, 12 rows: 9 (step becomes 3), 12 (step becomes 2),
        // 14 stops. This stores 14 and rateX = max(3, 1) = 3.
        int step = AppPrefs.rateX;
        int nextNum = AppPrefs.rateSequenceNum;
        while (true) {
            nextNum += step;
            if (totalCount <= 1 || totalCount < nextNum) {
                break;
            }
            // The step never drops below 1, so nextNum keeps growing and the loop ends.
            step = Math.max(1, step - 1);
        }
        AppPrefs.rateSequenceNum = nextNum;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SelfApplication.instance);
        // Persisted under "rate_sequence_num" with apply(), which writes asynchronously.
        sharedPrefs.edit().putInt("rate_sequence_num", nextNum).apply();
        // Whatever the loop left, the stored step never drops below 3.
        step = AppPrefs.rateX = Math.max(3, step - 1);
        sharedPrefs.edit().putInt("rate_x", step).apply();
        return true;
    }

    // Accessors used by the listeners and receivers of this fragment.
    static RecyclerView getRecyclerView(DownloadListFragment f) { return f.recyclerView; }
    static PatternLockView getPatternLockView(DownloadListFragment f) { return f.patternLockView; }
    static boolean isActivityGone(DownloadListFragment f) { return f.isActivityGone(); }
    static void showPatternLock(DownloadListFragment f) { f.showPatternLockView(); }
    static void hideWelcomeView(DownloadListFragment f) { f.hidePatternLockView(); }

    /**
     * Keeps the SparseArray in ascending id order and shows it reversed, so position p maps to
     * index size - 1 - p.
     */
    class ListAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Lets the click listeners reach the fragment's listener and methods.
         */
        public final DownloadListFragment fragment = DownloadListFragment.this;

        /**
         * Replaced as a whole by setModels, cleared by onActivityResult, and edited in place by
         * markFailed, removeById and refreshItem.
         */
        public SparseArray<DBModel> models = new SparseArray<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.down_item, parent, false));
            // Listeners are attached once per holder rather than on every bind.
            // GoToWebsiteListener reads the holder's position at click time.
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this));
            holder.itemView.setOnClickListener(new DownloadItemClickListener(this, holder));
            holder.deleteButton.setOnClickListener(new DownloadActionClickListener(this, holder));
            holder.goToWebsite.setOnClickListener(new GoToWebsiteListener(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Example with 5 models: position 0 binds index 4, the highest id.
            DBModel model = models.valueAt(reverseIndex(position));
            holder.title.setText(model.title);
            // a recycled row may still show its previous item's time
            holder.duration.setText("");
            if (model.duration > 0) {
                // round to the nearest 1000ms
                int duration = (int) (model.duration / 500);
                if ((duration & 0x1) == 0x1) {
                    duration++;
                }
                duration *= 500;
                holder.duration.setText(Utils.formatTime(duration));
            }
            // The icon is stop for PENDING, share for FINISHED with a file path, and close
            // otherwise.
            holder.deleteButton.setImageResource("PENDING".equals(model.state) ? R.drawable.ic_stop_black_24dp :
                    "FINISHED".equals(model.state) && !TextUtils.isEmpty(model.filePath) ?
                            R.drawable.ic_share_black_24dp :
                            R.drawable.ic_close_black_24dp);
            if (!"PENDING".equals(model.state)) {
                holder.retryButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.hostUrl)) {
                    String host = RegexCache.findGroup(
                            "^(?:(?:[^:\\\\/?#]+):)?(?://([^\\\\/?#]*))", model.hostUrl, 1);
                    if (!TextUtils.isEmpty(host)) {
                        holder.goToWebsite.setText(host.startsWith("www.") ? host.substring(4) : host);
                    } else {
                        // GoToWebsiteListener ignores clicks while the label reads "www".
                        holder.goToWebsite.setText("www");
                    }
                } else {
                    holder.goToWebsite.setText("www");
                }
            }
            if ("FINISHED".equals(model.state)) {
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.retryButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                holder.progress.setProgress(0);
                holder.progress.setVisibility(View.GONE);
                holder.goToWebsite.setVisibility(View.VISIBLE);
                // With an empty filePath this file does not exist, so no thumbnail is loaded and
                // model.title stays as the title.
                File vidFile = new File(model.filePath);
                if (vidFile.exists()) {
                    RequestCreator request = imageLoader.load(VideoThumbnailHandler.videoScheme + ":" + model.filePath);
                    ColorDrawable placeholder = new ColorDrawable(Color.BLACK);
                    request.placeholder(placeholder);
                    request.into(holder.thumb, null);
                    // For an existing file, the file name replaces the stored title.
                    holder.title.setText(vidFile.getName());
                }

            } else if ("PENDING".equals(model.state)) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                // Stays indeterminate until an Integer payload sets a real value.
                if (holder.progress.getProgress() == 0) {
                    holder.progress.setIndeterminate(true);
                }
                imageLoader.load(model.url).into(holder.thumb, null);
                holder.goToWebsite.setVisibility(View.GONE);
            } else {
                holder.progress.setProgress(0);
                holder.progress.setVisibility(View.GONE);
                holder.thumb.setImageResource(R.color.light_grey_600);
                holder.retryButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.goToWebsite.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // An Integer first payload updates only the progress bar. Other payload types are
            // ignored, and an empty list does a full bind.
            // A String payload (the thumbnail URL from DownloadProgressReceiver) reloads the thumbnail.
            if (!payloads.isEmpty()) {
                Object payload = payloads.get(0);
                if (payload instanceof Integer) {
                    int progress = (Integer) payload;
                    holder.progress.setIndeterminate(false);
                    holder.progress.setProgress(progress);
                } else if (payload instanceof String) {
                    imageLoader.load((String) payload).into(holder.thumb, null);
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public void setModels(SparseArray<DBModel> models) {
            // The array is replaced before maybeShowPrivacyDialog runs, because that method scans
            // adapter.models.
            SocialRepository.logEvent("list_downloaded", models.size());
            this.models = models;
            notifyDataSetChanged();
            maybeShowPrivacyDialog();
        }

        public void markFailed(int id) {
            // Only the in-memory model is changed here. An id that is not in the list is ignored.
            DBModel model = models.get(id);
            if (model == null) {
                return;
            }
            model.state = "FAILED";
            // reverseIndex turns the array index into an adapter position, because the mapping is
            // its own inverse.
            int pos = reverseIndex(models.indexOfKey(id));
            notifyItemChanged(pos);
        }

        // A failed download's row is dropped from the list.
        public void removeById(int id) {
            int index = models.indexOfKey(id);
            if (index < 0) {
                return;
            }
            // The position must be taken before removeAt, since reverseIndex uses the current
            // size. Example: 5 models, index 1 gives position 3.
            int pos = reverseIndex(index);
            models.removeAt(index);
            notifyItemRemoved(pos);
        }

        // Reads the row again from the database and rebinds it.
        public void refreshItem(int id) {
            // Reads the row from the database on the calling thread. Ids that are not already
            // listed are ignored, so nothing is inserted.
            DBModel model = AppServices.dbHelper.getEntry(id);
            if (model == null || models.indexOfKey(id) < 0) {
                return;
            }
            models.put(id, model);
            notifyItemChanged(reverseIndex(models.indexOfKey(id)));
        }

        public final DBModel getModel(int position) {
            // Maps the position to an index, then to a key, then looks up that key.
            return models.get(getKey(position));
        }

        public final int getKey(int position) {
            return models.keyAt(reverseIndex(position));
        }

        public final int reverseIndex(int position) {
            // Example with 4 models: 0 maps to 3 and 3 maps to 0. Applying it twice gives back the
            // input.
            return models.size() - position - 1;
        }
    }

    /**
     * Holds the views of one down_item row, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView title;
        public ProgressBar progress;
        public ImageView deleteButton;
        public ImageView retryButton;
        public TextView duration;
        public TextView goToWebsite;

        public ViewHolder(View itemV) {
            super(itemV);
            thumb = itemV.findViewById(R.id.video_thumb);
            title = itemV.findViewById(R.id.video_title);
            progress = itemV.findViewById(R.id.download_prog);
            deleteButton = itemV.findViewById(R.id.delete_row);
            retryButton = itemV.findViewById(R.id.retry_but);
            duration = itemV.findViewById(R.id.duration);
            goToWebsite = itemV.findViewById(R.id.go_website);
        }
    }
}
