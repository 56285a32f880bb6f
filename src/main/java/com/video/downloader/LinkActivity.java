/*
 * Acts as the main screen where a typed, shared or copied link, or plain search words, is turned
 * into either a media view or a web page. loadInput sends URL-like text to MediaLoader and ends in
 * handleVideo (the media fragment, back-stack name "video_edit") or openUrl (the web fragment);
 * other text goes to the search URL. The home area shows a social fragment when the download table
 * has rows and a guide fragment otherwise, and the download list is pushed under back-stack name
 * "d_list". onCreate wires the views, receivers and a download tracker enabled by remote config,
 * whose pending ids are read from "dload_state" preferences there and written back in onDestroy.
 * Helper objects built with this activity reach its fields through the static accessors.
 */
package com.video.downloader;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import bolts.Capture;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import cut.video.downloader.R;

import app.dialog.AppConfig;
import app.dialog.AppServices;
import app.dialog.AppUtils;
import app.dialog.DialogHelper;
import app.dialog.DownloadGuideFragment;
import app.dialog.DownloadTracker;
import app.dialog.FileUtil;
import app.dialog.MediaFormats;
import app.dialog.MediaGroup;
import app.dialog.MediaLoader;
import app.dialog.RegexCache;
import app.dialog.Utils;
import app.ui.AppPrefs;
import app.ui.ClearTextListener;
import app.ui.DailyPicCache;
import app.ui.DownloadListFragment;
import app.ui.DownloadIconReceiver;
import app.ui.LinkFetchFragment;
import app.ui.LinkLoadCallback;
import app.ui.LinkResultHandler;
import app.ui.LinkWebViewClient;
import app.ui.PlayerCallback;
import app.ui.ScrollToTopObserver;
import app.ui.SearchQueryListener;
import app.ui.SearchSuggestionAdapter;
import app.ui.SocialFragment;
import app.ui.SocialRepository;
import app.ui.SuggestionHandler;
import app.ui.SuggestionItem;
import app.ui.SuggestionLoader;
import app.ui.TouchDispatcher;
import app.ui.WebViewFragment;
import app.ui.OfflineViewReceiver;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The PlayerCallback methods below (showMedia, showTitle, setLoading, setFragment, refresh,
 * setUrl, showMessage) are how other objects drive this screen; the click listener serves the
 * globe, ready and Wi-Fi views, and the binder methods take suggestion clicks.
 */
public class LinkActivity extends AppCompatActivity implements PlayerCallback,
		View.OnClickListener, SearchSuggestionAdapter.ViewDataBinder {

	/**
	 * The query is appended after Uri.encode, so "cute cats" becomes this prefix followed by
	 * "cute%20cats".
	 */
	private static final String SEARCH_ENGINE_URL =
			"https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=";

	/**
	 * Shared by every instance in the process; onResume adds each clipboard text and the URL it
	 * extracts from it, so the same clipboard content is acted on once. This class only adds to
	 * it.
	 */
	public static HashSet<String> handledLinks = new HashSet<>();

	static {
		// Runs once when the class loads, before any instance inflates its layout, so vector
		// drawables referenced from resources load through AppCompat.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Kept in step with the search field's focus by the listener set in onCreate;
	 * showSearchResults and showTitle check it.
	 */
	public boolean searchFocused;
	public FragmentManager fragmentManager;
	public AutoCompleteTextView searchText;
	/**
	 * True when the "entry" table had rows at creation, or after setHasDownloads; it picks the
	 * home fragment and decides whether the ready icon is shown.
	 */
	public boolean hasDownloads;
	public ColorStateList selectedColors;
	public AnimatedVectorDrawableCompat downloadIcon;
	public View progressView;
	public View globIcon;
	public View resultsBackground;
	public ImageView readyIcon;
	public View wifiDisabledView;
	public RecyclerView searchResults;
	public SearchSuggestionAdapter suggestionAdapter;
	public SearchView searchView;
	public boolean resumed;
	public CircleProgressBar downloadProgress;
	public SuggestionLoader suggestionLoader;
	public Handler handler = new Handler();
	public DownloadGuideFragment downloadGuideFragment;
	public BroadcastReceiver progressReceiver = new DownloadIconReceiver(this);
	public BroadcastReceiver wifiReceiver = new OfflineViewReceiver(this);
	public SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
	/**
	 * Loaded from AppPrefs at the end of onCreate; while true, showSearchResults turns the
	 * preference off and sets the adapter's showingGiant flag.
	 */
	public boolean showFsMovIntro;
	public WebViewFragment webViewFragment;
	public LinkFetchFragment linkFetchFragment;
	/**
	 * Set only when the guide home is chosen; onResume then loads a copied link at once instead of
	 * just focusing the search box.
	 */
	public boolean tutorialMode;
	/**
	 * Static, so the search-field pulse in showMessage plays at most once per process.
	 */
	public static boolean animationPlayed;
	public SocialFragment socialFragment;
	/**
	 * The last non-URL input passed to loadInput, which is also sent to the suggestion loader.
	 */
	public String searchWord;
	public DownloadListFragment downloadListFragment;
	/**
	 * Built once at construction, so the same Runnable instance can be posted and removed again
	 * through getInitHomeRunnable or getReconnectTask.
	 */
	public Runnable initHomeRunnable = this::initHomeFragment;
	/**
	 * Reset to "" each time the search field gains focus.
	 */
	public String currentSearch = "";

	/**
	 * The static accessors down to getInitHomeRunnable give helper objects access to this
	 * activity's state; each setter returns the value it stores so a caller can use it as an
	 * expression.
	 */
	public static ImageView getReadyIcon(LinkActivity activity) {
		return activity.readyIcon;
	}

	public static String setCurrentSearch(LinkActivity activity, String search) {
		activity.currentSearch = search;
		return search;
	}

	public static void loadInput(LinkActivity activity, String input, boolean isFallback) {
		activity.loadInput(input, isFallback);
	}

	public static boolean setShowFsMovIntro(LinkActivity activity, boolean show) {
		activity.showFsMovIntro = show;
		return show;
	}

	public static AnimatedVectorDrawableCompat getDownloadAnimation(LinkActivity activity) {
		return activity.downloadIcon;
	}

	public static boolean setHasDownloads(LinkActivity activity, boolean has) {
		activity.hasDownloads = has;
		return has;
	}

	public static String getCurrentSearch(LinkActivity activity) {
		return activity.currentSearch;
	}

	public static void hideSearchResults(LinkActivity activity) {
		activity.hideSearchResults();
	}

	public static SuggestionLoader getSuggestionLoader(LinkActivity activity) {
		return activity.suggestionLoader;
	}

	public static AutoCompleteTextView getSearchText(LinkActivity activity) {
		return activity.searchText;
	}

	public static boolean isWebFragmentShown(LinkActivity activity) {
		return activity.isWebFragmentShown();
	}

	public static String getSearchWord(LinkActivity activity) {
		return activity.searchWord;
	}

	public static SearchSuggestionAdapter getSuggestionAdapter(LinkActivity activity) {
		return activity.suggestionAdapter;
	}

	public static SearchView getSearchView(LinkActivity activity) {
		return activity.searchView;
	}

	public static DownloadListFragment getDownloadListFragment(LinkActivity activity) {
		return activity.downloadListFragment;
	}

	public static RecyclerView getSearchResults(LinkActivity activity) {
		return activity.searchResults;
	}

	public static View getLoadingView(LinkActivity activity) {
		return activity.progressView;
	}

	public static CircleProgressBar getDownloadProgress(LinkActivity activity) {
		return activity.downloadProgress;
	}

	public static ColorStateList getSelectedColors(LinkActivity activity) {
		return activity.selectedColors;
	}

	public static View getWifiDisabledView(LinkActivity activity) {
		return activity.wifiDisabledView;
	}

	public static void showWifiNotice(LinkActivity activity) {
		activity.showWifiNotice();
	}

	public static Handler getHandler(LinkActivity activity) {
		return activity.handler;
	}

	public static Runnable getInitHomeRunnable(LinkActivity activity) {
		return activity.initHomeRunnable;
	}

	// The names DownloadIconReceiver and OfflineViewReceiver use for the accessors above.
	public static ImageView getDownloadIcon(LinkActivity activity) {
		return getReadyIcon(activity);
	}

	public static CircleProgressBar getProgressView(LinkActivity activity) {
		return getDownloadProgress(activity);
	}

	public static ColorStateList getIconTint(LinkActivity activity) {
		return getSelectedColors(activity);
	}

	public static boolean setDownloadFinished(LinkActivity activity, boolean has) {
		return setHasDownloads(activity, has);
	}

	public static DownloadListFragment getOverlay(LinkActivity activity) {
		return getDownloadListFragment(activity);
	}

	public static Handler getMainHandler(LinkActivity activity) {
		return getHandler(activity);
	}

	public static Runnable getReconnectTask(LinkActivity activity) {
		return getInitHomeRunnable(activity);
	}

	public static View getOfflineView(LinkActivity activity) {
		return getWifiDisabledView(activity);
	}

	public static void showOfflineView(LinkActivity activity) {
		showWifiNotice(activity);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// TouchDispatcher sees every touch first; when it returns true the event is consumed and
		// never reaches the views.
		if (TouchDispatcher.dispatch(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// With back-stack entries the default handling pops them. Otherwise the web fragment gets
		// first chance at the back key (KEYCODE_BACK), which lets it go back in its own page
		// history.
		int stackEntryCount = fragmentManager.getBackStackEntryCount();
		if (stackEntryCount > 0) {
			super.onBackPressed();
			return;
		}

		// handleBack returns true when the web fragment consumed the key, so nothing else happens.
		if (isWebFragmentShown() && webViewFragment.handleBack(KeyEvent.KEYCODE_BACK)) {
			return;
		}

		// The web fragment and a fetch fragment that isAdded() go into one transaction. The
		// activity stays open only when that transaction has queued entries; otherwise the guide
		// is swapped for home or the activity finishes.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Stays true only when neither fragment was there to remove.
		boolean finish = true;
		if (isWebFragmentShown()) {
			transaction.remove(webViewFragment);
		}

		if (linkFetchFragment != null) {
			if (linkFetchFragment.isAdded()) {
				transaction.remove(linkFetchFragment);
			}
		}

		if (!transaction.isEmpty()) {
			finish = false;
			// commitAllowingStateLoss lets this run even after state was saved, at the cost of the
			// change not surviving a restore.
			transaction.commitAllowingStateLoss();
		}

		if (finish) {
			// With only the guide on screen, back switches to the social home instead of closing
			// the activity.
			if (downloadGuideFragment != null && downloadGuideFragment.isAdded()) {
				showHomeFragment();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		String url;
		if (v == globIcon) {
			// The globe opens whatever is in the query: toSearchUrl keeps a network URL as it is
			// and wraps other text in a search URL; the icon then hides itself.
			String search = searchView.getQuery().toString();
			url = toSearchUrl(search);
			openUrl(url, false);
			globIcon.setVisibility(View.GONE);
		} else if (v == readyIcon) {
			// A tap while the list is open closes it; otherwise the icon's selected state, which
			// marks new items, is logged and the list opens. Disabling the icon for 200 ms keeps a
			// quick double tap from closing the list it just opened.
			if (!closeDownloadList()) {
				SocialRepository.logEvent("show_downloaded",
						readyIcon.isSelected() ? "active" : "inactive");
				showDownloadList();
				readyIcon.setEnabled(false);
				readyIcon.postDelayed(() -> readyIcon.setEnabled(true), 200);
			}
		} else if (v == wifiDisabledView) {
			final WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// When Wi-Fi is reported off the code asks to enable it; in every other case,
			// including a missing WifiManager, it opens the system Wi-Fi settings, and a device
			// without that screen leaves the tap with no effect.
			if (wifiManager != null && !wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			} else {
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (ActivityNotFoundException ignored) {
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Locks the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.frame_layout);
		fragmentManager = getSupportFragmentManager();

		// After recreation the fragment manager has already restored the fragments; binding the
		// fields to them by tag keeps the later isAdded checks and removals aimed at the live
		// instances instead of at null.
		if (savedInstanceState != null) {
			Fragment listFragment = fragmentManager.findFragmentByTag(DownloadListFragment.TAG);
			if (listFragment != null) {
				downloadListFragment = (DownloadListFragment) listFragment;
			}

			Fragment webFragment = fragmentManager.findFragmentByTag(WebViewFragment.TAG);
			if (webFragment != null) {
				webViewFragment = (WebViewFragment) webFragment;
			}
		}

		AppConfig.init(this);

		selectedColors = AppCompatResources.getColorStateList(this, R.color.selected_state);

		downloadIcon = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_download);

		progressView = findViewById(R.id.progress);
		globIcon = findViewById(R.id.glob_icon);
		readyIcon = findViewById(R.id.ready_icon);
		wifiDisabledView = findViewById(R.id.wifi_disabled);

		globIcon.setOnClickListener(this);
		readyIcon.setOnClickListener(this);
		wifiDisabledView.setOnClickListener(this);

		downloadProgress = findViewById(R.id.donwload_progress);
		EggView egg = findViewById(R.id.egg);
		// The long-hidden view's listener shows a dialog whose positive button opens
		// SettingsActivity; the negative button only dismisses it.
		egg.setDeveloperListener(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dd_ops);

			builder.setPositiveButton(R.string.yes_dd, (dialog, which) -> {
				Intent intent = new Intent(LinkActivity.this, SettingsActivity.class);
				startActivity(intent);
			}).setNegativeButton(R.string.no_dd, null);
			builder.show();
		});

		searchView = findViewById(R.id.link_edit);
		// search_src_text is the AppCompat SearchView's inner text field, used here for text,
		// selection, alpha and keyboard control.
		searchText = findViewById(R.id.search_src_text);

		searchView.setQueryRefinementEnabled(true);
		searchView.setSubmitButtonEnabled(true);

		View clear = findViewById(R.id.search_close_btn);
		// search_close_btn is the SearchView's own clear button; setting this listener replaces
		// its default clearing with ClearTextListener.
		clear.setOnClickListener(new ClearTextListener(this));
		// On focus the suggestions appear after 200 ms, and showSearchResults checks searchFocused
		// again, so a quick blur shows nothing; the ready icon hides and the download list closes.
		// On blur the list hides and the ready icon returns only if downloads exist.
		searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
			searchFocused = hasFocus;
			if (hasFocus) {
				currentSearch = "";
				searchView.postDelayed(() -> showSearchResults(), 200);
				readyIcon.setVisibility(View.GONE);
				closeDownloadList();
			} else {
				hideSearchResults();
				if (hasDownloads) {
					readyIcon.setVisibility(View.VISIBLE);
				}
			}
		});

		// Must run before handleIntent and onDestroy, which use the adapter, the result list and
		// suggestionLoader that it creates.
		setupSearchResults();

		// Counts the rows of table "entry" synchronously on the main thread; any row, for example
		// 1, makes hasDownloads true.
		long downloads = DatabaseUtils.queryNumEntries(AppServices.dbHelper
				.getReadableDatabase(), "entry");
		hasDownloads = downloads > 0;
		if (hasDownloads) {
			readyIcon.setVisibility(View.VISIBLE);
		}

		// Comes after the count because it chooses the home fragment from hasDownloads.
		initHomeFragment();

		// Registered for action "wifi_state" on the activity context and unregistered at the end
		// of onDestroy.
		registerReceiver(wifiReceiver, new IntentFilter("wifi_state"));
		// progressReceiver is registered through LocalBroadcastManager for "splity.intent.action" and unregistered
		// the same way in onDestroy.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(progressReceiver, new IntentFilter("splity.intent.action"));
		// Handles the launching intent; later intents arrive through onNewIntent.
		handleIntent(getIntent());

		// Logs connectivity as 2 for active Wi-Fi, 1 for another connection and 0 for offline.
		if (SelfApplication.instance.hasActiveWifi()) {
			SocialRepository.logEvent("internet_state", 2);
		} else if (SelfApplication.instance.isOnline()) {
			SocialRepository.logEvent("internet_state", 1);
		} else {
			SocialRepository.logEvent("internet_state", 0);
		}
		FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnSuccessListener(result -> {
			// An activity closed meanwhile starts no tracker: its onDestroy has already run.
			if (isDestroyed()) return;
			boolean downloadManager = FirebaseRemoteConfig.getInstance()
					.getBoolean("download_manager");
			SharedPreferences savedDownloads =
					getSharedPreferences("dload_state", Context.MODE_PRIVATE);
			Map<String, ?> ids = savedDownloads.getAll();
			// The tracker starts when the remote flag is on, or when ids saved by an earlier
			// onDestroy exist, so those downloads are still followed even with the flag off.
			if (downloadManager || !ids.isEmpty()) {
				DownloadTracker.instance = new DownloadTracker();
				DownloadTracker.instance.downloadManager = (DownloadManager)
						getSystemService(Context.DOWNLOAD_SERVICE);
				// Without the DownloadManager service the tracker is dropped before any thread or
				// receiver is set up, and onDestroy then skips it.
				if (DownloadTracker.instance.downloadManager == null) {
					DownloadTracker.instance = null;
					return;
				}
				// Gives the tracker's handler its own looper on thread "progress_checker", stopped
				// and quit in onDestroy.
				DownloadTracker.instance.handlerThread = new HandlerThread("progress_checker");
				DownloadTracker.instance.handlerThread.start();
				DownloadTracker.instance.handler = new Handler(DownloadTracker.instance
						.handlerThread.getLooper());
				registerReceiver(DownloadTracker.instance.receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));

				if (!ids.isEmpty()) {
					Set<String> keys = ids.keySet();
					// Keys are download ids stored as strings and values the ints written by
					// onDestroy, so an entry "42" → 3 becomes 42L → 3.
					for (String entry : keys) {
						Long id = Long.valueOf(entry);
						DownloadTracker.instance.downloadIds.put(id, (Integer) ids.get(entry));
					}
				}
				// Polling starts only when there are ids to follow, and already finished downloads
				// are checked right away.
				if (!DownloadTracker.instance.downloadIds.isEmpty()) {
					DownloadTracker.instance.schedulePoll();
					DownloadTracker.instance.checkCompletedDownloads();
				}
			}
		});
		showFsMovIntro = AppPrefs.shouldShowFsMovIntro();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops polling, quits the thread, unregisters the completion receiver (an
		// IllegalArgumentException from a receiver that is not registered is only logged), then
		// saves the remaining ids to "dload_state" so the next onCreate restores them.
		if (DownloadTracker.instance != null) {
			if (DownloadTracker.instance.handlerThread != null) {
				DownloadTracker.instance.stopPoll();
				DownloadTracker.instance.handlerThread.quit();
			}
			try {
				unregisterReceiver(DownloadTracker.instance.receiver);
			} catch (IllegalArgumentException iea) {
				Crashlytics.logException(iea);
			}
			if (!DownloadTracker.instance.downloadIds.isEmpty()) {
				SharedPreferences downloads =
						getSharedPreferences("dload_state", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = downloads.edit();
				Set<Long> ids = DownloadTracker.instance.downloadIds.keySet();
				for (Long downloadId : ids) {
					edit.putInt(String.valueOf(downloadId),
							DownloadTracker.instance.downloadIds.get(downloadId));
				}
				edit.apply();
			}
			DownloadTracker.instance = null;
		}

		try {
			// Empties the WebView service-worker folder under the app data directory; any failure
			// is logged and teardown goes on.
			FileUtil.clearDir(new File(getApplicationInfo().dataDir,
					"/app_webview/Service Worker/"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		HandlerThread workerThread = suggestionLoader.workerThread;
		if (workerThread != null) {
			// quitSafely lets messages already due be handled before the thread stops.
			workerThread.quitSafely();
		}
		// Drops every pending callback on this handler, including the Wi-Fi notice's delayed hide
		// and anything posted through getMainHandler.
		handler.removeCallbacksAndMessages(null);
		webViewFragment = null;
		linkFetchFragment = null;
		MediaLoader.loader.cancelAll();
		unregisterReceiver(wifiReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(progressReceiver);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
		// Runs on each resume; the notice hides itself after 4 s.
		if (!SelfApplication.instance.hasActiveWifi()) {
			showWifiNotice();
		}

		String clipboardText = AppUtils.getClipboardText().toString();
		// Both the raw clipboard text and its extracted URL are stored, so either form returning
		// on a later resume is skipped.
		if (handledLinks.contains(clipboardText)) {
			return;
		}

		if (!TextUtils.isEmpty(clipboardText)) {
			String url = AppUtils.extractUrl(clipboardText);
			// Clipboard text that MediaFormats has a handler for is left alone and not recorded.
			if (MediaFormats.findHandler(clipboardText) != null) {
				return;
			}

			if (!TextUtils.isEmpty(url)) {
				handledLinks.add(url);
				handledLinks.add(clipboardText);
				if (tutorialMode) {
					String domain = RegexCache.findGroup("^(?:(?:[^:\\\\/?#]+):)?(?://([^\\\\/?#]*))", url, 1);
					SocialRepository.logEvent("tut_copy_link", domain);
					setQueryText(url);
					loadInput(url, false);
				} else {

					// Outside tutorial mode the search box takes focus after 200 ms without
					// popping the keyboard, so the focus listener shows suggestions with the
					// clipboard link first; the keyboard setting is restored right after.
					searchText.setShowSoftInputOnFocus(false);
					searchText.postDelayed(() -> {
						searchView.requestFocus();
						searchText.setShowSoftInputOnFocus(true);
					}, 200);
				}
			}
		}
	}

	/**
	 * Each call adds a new SocialFragment to home_screen with no back-stack entry and hides the
	 * progress view.
	 */
	public final void showHomeFragment() {
		progressView.setVisibility(View.GONE);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		socialFragment = new SocialFragment();
		transaction.add(R.id.home_screen, socialFragment, SocialFragment.class.getName());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Returns true for the two actions it handles. "not_click" opens the download list unless
	 * "d_list" is already the top back-stack entry; ACTION_SEND loads the URL found in the shared
	 * text and still returns true when none is found.
	 */
	public final boolean handleIntent(Intent intent) {
		if (intent != null) {
			if ("not_click".equals(intent.getAction())) {
				int stackSize = fragmentManager.getBackStackEntryCount();
				if (stackSize > 0) {
					FragmentManager.BackStackEntry entry =
							fragmentManager.getBackStackEntryAt(stackSize - 1);
					if (entry != null && "d_list".equals(entry.getName())) {
						return true;
					}
				}
				showDownloadList();
				return true;
			} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
				String extra = intent.getStringExtra(Intent.EXTRA_TEXT);
				String url = AppUtils.extractUrl(extra);
				if (!TextUtils.isEmpty(url)) {
					loadInput(url, false);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		showHomeFragment();
	}

	public final void setQueryText(String query) {
		// The query listener is detached while the text is set, so text set from code starts no
		// suggestion lookup; setText with false skips the AutoCompleteTextView filter, and the
		// cursor goes to the start.
		searchView.setOnQueryTextListener(null);
		searchText.setText(query, false);
		searchText.setSelection(0);
		searchView.setOnQueryTextListener(queryListener);
	}

	/**
	 * Pops "d_list" and every entry above it and clears the icon's selected state; returns whether
	 * a list was open.
	 */
	public final boolean closeDownloadList() {
		if (downloadListFragment != null) {
			if (downloadListFragment.isAdded()) {
				fragmentManager.popBackStack("d_list", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				readyIcon.setSelected(false);
				return true;
			}
		}

		return false;
	}

	public final void hideSearchResults() {
		// clearFocus on a focused field fires the focus listener's blur branch, which hides the
		// views as well.
		searchView.clearFocus();
		searchResults.setVisibility(View.GONE);
		resultsBackground.setVisibility(View.GONE);
	}

	public final void setupSearchResults() {
		searchResults = findViewById(R.id.search_results);
		resultsBackground = findViewById(R.id.results_background);
		resultsBackground.setOnClickListener((v) -> {
			hideSearchResults();
		});
		suggestionAdapter = new SearchSuggestionAdapter(this);
		searchResults.setAdapter(suggestionAdapter);
		searchResults.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		searchResults.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		// Listener and loader are set here so the first query change already has somewhere to go;
		// SuggestionHandler receives the loader's results.
		searchView.setOnQueryTextListener(queryListener);
		suggestionLoader = new SuggestionLoader(new SuggestionHandler(this));
		// ScrollToTopObserver is notified on every adapter change.
		suggestionAdapter.registerAdapterDataObserver(new ScrollToTopObserver(this));
	}

	public final boolean isWebFragmentShown() {
		return webViewFragment != null && webViewFragment.isAdded();
	}

	public final void showDownloadList() {
		if (downloadListFragment == null) {
			downloadListFragment = new DownloadListFragment();
		}

		// "has_new_items" carries the icon's selected state from before it is set true below.
		downloadListFragment.setArguments(AppUtils.bundleWithBoolean("has_new_items",
				readyIcon.isSelected()));
		if (!downloadListFragment.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.container_id, downloadListFragment, DownloadListFragment.TAG);
			transaction.addToBackStack("d_list");
			transaction.commitAllowingStateLoss();
		}
		readyIcon.setSelected(true);
	}

	public final void showSearchResults() {
		// A delayed call that arrives after focus is lost does nothing.
		if (!searchFocused) return;
		searchResults.setVisibility(View.VISIBLE);
		resultsBackground.setVisibility(View.VISIBLE);
		searchResults.setAlpha(0);
		searchResults.animate().alpha(1).setDuration(200).start();

		if (showFsMovIntro) {
			AppPrefs.disableFsMovIntro();
			suggestionAdapter.showingGiant = true;
		}
		// With an empty query, a copied URL that no media handler claims is offered as the first
		// suggestion. If the first item is not from the clipboard it is inserted at 0; if it is
		// and its text differs it is rewritten in place, so [clipboard "a.com"] with "b.com"
		// copied becomes [clipboard "b.com"].
		if (searchView.getQuery().length() == 0) {
			SearchSuggestionAdapter adapter =
					(SearchSuggestionAdapter) searchResults.getAdapter();
			CharSequence clipboardText = AppUtils.getClipboardText();
			String url = AppUtils.extractUrl(clipboardText.toString());
			if (!TextUtils.isEmpty(url)) {
				if (MediaFormats.findHandler(url) == null) {
					SuggestionItem item = new SuggestionItem();
					item.text = url;
					item.url = item.text;
					item.source = "clipboard";
					boolean hasClipboardItem = false;
					if (!adapter.items.isEmpty()) {
						SuggestionItem first = adapter.items.get(0);
						hasClipboardItem = "clipboard".equals(first.source);
					}

					if (adapter.items.isEmpty() || !hasClipboardItem) {
						Crashlytics.setInt("addItemClipboard", 1);
						adapter.items.add(0, item);
						adapter.notifyItemRangeInserted(0, 1);
					} else {
						SuggestionItem current = adapter.items.get(0);
						if (item.source.equals(current.source) && !item.text.equals(current.text)) {
							current.url = item.url;
							current.text = item.text;
							Crashlytics.setInt("dataChange", 0);
							adapter.notifyItemRangeChanged(0, 1, null);
						}
					}
				}
			}
		}
	}

	public final void initHomeFragment() {
		// With downloads an existing social fragment found by tag is reused or a new one is added.
		// Without downloads tutorial mode starts and a guide fragment is added unless one exists.
		if (hasDownloads) {
			Fragment socialFragment = fragmentManager.findFragmentByTag(SocialFragment.class.getName());
			if (socialFragment == null) {
				showHomeFragment();
			} else {
				this.socialFragment = (SocialFragment) socialFragment;
			}
		} else {
			Fragment fragment = fragmentManager.findFragmentByTag(DownloadGuideFragment.class.getName());
			tutorialMode = true;
			if (fragment == null) {
				progressView.setVisibility(View.GONE);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				downloadGuideFragment = new DownloadGuideFragment();
				transaction.add(R.id.home_screen, downloadGuideFragment, DownloadGuideFragment.class.getName());
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void setPlaying(boolean playing) {
		// true logs the intro as skipped, false as watched; either way the keyboard opens on the
		// search field.
		if (playing) {
			SocialRepository.instance.analytics.logEvent("intro_skip", null);
		} else {
			SocialRepository.instance.analytics.logEvent("intro_watched", null);
		}
		AppUtils.showKeyboard(searchText);
	}

	/**
	 * Skipping the onboarding pages and watching them to the end are logged apart, as setPlaying
	 * does; then the search box gets the keyboard for a link.
	 */
	@Override
	public void onOnboardingFinished(boolean skipped) {
		setPlaying(skipped);
	}

	public final String toSearchUrl(String query) {
		String result;
		if (URLUtil.isNetworkUrl(query)) {
			result = query;
		} else {
			result = SEARCH_ENGINE_URL + Uri.encode(query);
		}
		return result;
	}

	public final void openUrl(String url, boolean isFallback) {
		// Does nothing once the activity is finishing or destroyed.
		if (isFinishing() || isDestroyed()) return;
		progressView.setVisibility(View.GONE);

		// An open media fragment is popped with its "video_edit" entry, otherwise the download
		// list is closed, so the web page is not covered.
		if (linkFetchFragment != null && linkFetchFragment.isAdded()) {
			fragmentManager.popBackStack("video_edit", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			closeDownloadList();
		}

		// A new web fragment receives the URL as "load_url" in its arguments; an existing one
		// loads it directly.
		if (!isWebFragmentShown()) {
			webViewFragment = new WebViewFragment();
			webViewFragment.setArguments(AppUtils.bundleWithString("load_url", url));
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.container_id, webViewFragment, WebViewFragment.TAG);
			transaction.commitAllowingStateLoss();
			closeDownloadList();
		} else {
			// When getView() is still null, the URL goes into the arguments instead of being loaded
			// directly.
			if (webViewFragment.getView() != null) {
				webViewFragment.loadUrl(url);
			} else {
				webViewFragment.setArguments(AppUtils.bundleWithString("load_url", url));
			}
		}
	}

	public final void showWifiNotice() {
		// Each call posts its own hide after 4000 ms, so the view hides 4 s after the first call
		// made while it is showing.
		wifiDisabledView.setVisibility(View.VISIBLE);
		handler.postDelayed(() -> wifiDisabledView.setVisibility(View.GONE),
				4000);
	}

	@Override
	public void onQueryClick(String link) {
		searchView.setQuery(link, false);
	}

	@Override
	public void setUrl(String url) {
		openUrl(url, false);
	}

	public final void loadInput(String input, final boolean isFallback) {
		// Offline input is dropped without showing the progress view. A null input would fail at
		// trim.
		if (!SelfApplication.instance.isOnline()) return;
		progressView.setVisibility(View.VISIBLE);
		input = input.trim();
		// Input that matches the PatternsCompat.WEB_URL pattern is treated as a link and resolved as media.
		// Anything else becomes a search-engine query. The input must be non-null, because it is
		// trimmed first.
		if (PatternsCompat.WEB_URL.matcher(input).matches()) {
			final String url = URLUtil.guessUrl(input);

			boolean retryWeb;
			// A mutable holder shared by the lambdas below, since locals they capture must be
			// effectively final.
			final Capture<MediaGroup> parkedGroup = new Capture<>(null);
			// URLs matching this host pattern, or starting with the given prefix, get retryWeb
			// false; every other URL gets true.
			boolean preferWeb =
					url.matches("^((http(s?):)//)?(www\\.)?facebook\\.com/.*");
			if (url.startsWith("https://photos.app.goo") || preferWeb) {
				retryWeb = false;
			} else {
				retryWeb = true;
			}

			// First callback: no group or no items opens the web page; a first item with size
			// above 0 goes to handleVideo at once; size 0 parks the group. Second callback: a
			// parked group is shown (or the page opened if empty) and the holder cleared. Failure:
			// open the page. isFallback is copied into isDirty.
			MediaLoader.loadMediaInternal(url, url, retryWeb, (group) -> {
				if (isFinishing()) return;
				if (group == null || group.items.isEmpty()) {
					openUrl(url, false);
				} else {
					if (group.items.get(0).size > 0) {
						group.isDirty = isFallback;
						handleVideo(group);
					} else {
						parkedGroup.set(group);
					}
				}
			}, (link) -> {
				MediaGroup group = parkedGroup.get();
				if (group != null && !isFinishing()) {
					if (group.items.isEmpty()) {
						openUrl(url, false);
					} else {
						group.isDirty = isFallback;
						handleVideo(group);
					}
					parkedGroup.set(null);
				}
			}, e -> {
				if (isFinishing()) return;
				openUrl(url, false);
			});
		} else {
			// Plain text is logged, opened as a search, and sent as message 3 to the suggestion
			// loader's worker.
			searchWord = input;
			SocialRepository.logEvent("search_word", searchWord);
			final String searchUrl = SEARCH_ENGINE_URL + Uri.encode(searchWord);
			openUrl(searchUrl, false);
			Handler loaderHandler = suggestionLoader.workerHandler;
			loaderHandler.sendMessage(loaderHandler.obtainMessage(3, searchWord));
		}
	}

	public final void handleVideo(MediaGroup mediaGroup) {
		progressView.setVisibility(View.GONE);

		if (linkFetchFragment == null) {
			linkFetchFragment = new LinkFetchFragment();
		} else {
			// An already added media fragment just receives the new group and no new transaction
			// is made.
			if (linkFetchFragment.isAdded()) {
				linkFetchFragment.applyVideoInfo(mediaGroup, true);
				linkFetchFragment.autoShow = true;
				return;
			}
		}

		linkFetchFragment.autoShow = true;
		linkFetchFragment.setArguments(AppUtils.bundleWithParcelable("_video__parsed", mediaGroup));
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The slide animations are only set from API 21 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			transaction.setCustomAnimations(R.anim.from_bottom, R.anim.to_top, R.anim.from_top, R.anim.to_bottom);
		}
		// The visible web fragment is hidden with transaction.hide. The fetch fragment is added under
		// back-stack name "video_edit", which openUrl pops by that name.
		if (isWebFragmentShown()) {
			transaction.hide(webViewFragment);
		}
		// Added with no tag, so this fragment is found later only through the field; the globe
		// icon then becomes visible.
		transaction.add(R.id.container_id, linkFetchFragment, null);
		transaction.addToBackStack("video_edit");
		transaction.commitAllowingStateLoss();
		globIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMedia(MediaGroup media, boolean replaceHistory) {
		if (linkFetchFragment == null) {
			linkFetchFragment = new LinkFetchFragment();
		}
		// Unlike handleVideo, an already added fragment is left as it is and the new media is
		// ignored.
		if (linkFetchFragment.isAdded()) {
			return;
		}
		linkFetchFragment.setArguments(AppUtils.bundleWithParcelable("_video__parsed", media));
		// autoShow is set only when replaceHistory is false.
		if (!replaceHistory) {
			linkFetchFragment.autoShow = true;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			transaction.setCustomAnimations(R.anim.from_bottom, R.anim.to_top, R.anim.from_top, R.anim.to_bottom);
		}

		// Hides the web fragment whenever the field is set, even when it is not added.
		if (webViewFragment != null) {
			transaction.hide(webViewFragment);
		}
		transaction.add(R.id.container_id, linkFetchFragment, null);
		transaction.addToBackStack("video_edit");
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void showTitle(String host) {
		// Doesn't overwrite the query while the user has the field focused.
		if (!searchFocused) {
			setQueryText(host);
		}
	}

	@Override
	public void setLoading(boolean inProgress) {
		globIcon.setVisibility(inProgress ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setFragment(Fragment fragment) {
		// Acts only when the reported fragment is the download list: deselects the icon, rebuilds
		// home when no web, media or social fragment is held, and may show the rate dialog.
		if (downloadListFragment == fragment) {
			readyIcon.setSelected(false);
			if (webViewFragment == null && linkFetchFragment == null &&
					socialFragment == null) {
				initHomeFragment();
			}

			if (downloadListFragment.shouldShowRateDialog()) {
				String downloadedText =
						getResources().getString(R.string.successful_download_msg);
				String rateText = getResources().getString(R.string.please_rate_text);
				SpannableString message =
						new SpannableString(downloadedText + "\n\n\n" + rateText);

				AppConfig.showRateDialog(message, this, R.style.RateDialogStyle, null);
			}
		}
	}

	/**
	 * The second callback hides the media fragment's loading state when it is added. On failure
	 * the movie-version preference is turned off, a toast shows, failures for URLs with the given
	 * prefix log the error message (or the URL plus " fail") truncated, and the parsed text is
	 * searched instead.
	 */
	public final void loadMediaFor(String url, String parsedText, String firstText) {
		progressView.setVisibility(View.VISIBLE);
		MediaLoader.loadMediaInternal(parsedText, url, true, new LinkLoadCallback(this, firstText),
				link -> {
					if (linkFetchFragment.isAdded()) {
						linkFetchFragment.hideLoading();
					}
				}, e -> {
					AppPrefs.setMovVersion(false);
					Toast.makeText(LinkActivity.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(url) && url.startsWith("https://verystream.com")) {
						String param = e != null && !TextUtils.isEmpty(e.getMessage())
								? e.getMessage() : url + " fail";
						SocialRepository.logEvent("movie_click_fail",
								Utils.truncate(param));
					}
					openUrl(toSearchUrl(parsedText), false);
				});
	}

	public static void handleLinkResolved(LinkActivity activity, MediaGroup mediaGroup, String title) {
		// Does nothing once the activity is finishing.
		if (activity.isFinishing()) return;
		activity.progressView.setVisibility(View.GONE);
		mediaGroup.setDisplayName(title);
		// Marks the group dirty, shows it, then puts its URL in the query and shows the globe
		// icon.
		mediaGroup.isDirty = true;
		activity.handleVideo(mediaGroup);
		activity.showTitle(mediaGroup.url);
		activity.globIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMessage(final String firstText, String parsedText) {
		showTitle(firstText);
		// Parsed text equal to either of the two names opens a copy-link dialog whose action loads
		// firstText as a fallback; anything else loads it at once.
		if (!TextUtils.isEmpty(parsedText) && "instagram".equalsIgnoreCase(parsedText) ||
				"facebook".equalsIgnoreCase(parsedText)) {
			DialogHelper.showCopyLinkDialog(this, parsedText,
					view -> loadInput(firstText, true));
		} else {
			loadInput(firstText, true);
			if (!animationPlayed && !hasDownloads) {
				animationPlayed = true;
				// Alpha goes 1 → 0.2 → 1 over 1 s after a 1 s delay, repeated 3 times in reverse
				// mode, so it plays 4 times in all.
				ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.2f, 1.0f);
				animator.addUpdateListener(valueAnimator -> searchText
						.setAlpha((Float) valueAnimator.getAnimatedValue()));
				animator.setRepeatCount(3);
				animator.setStartDelay(1000);
				animator.setRepeatMode(ValueAnimator.REVERSE);
				animator.setDuration(1000).start();
			}
		}
	}

	@Override
	public void onItemClick(SuggestionItem suggestion) {
		hideSearchResults();
		setQueryText(suggestion.text);
		if ("movie".equals(suggestion.source)) {
			// A movie click is allowed while the count is under the limit, or once the limit
			// dialog has been shown; with limit 3 and count 3 the first click shows the dialog and
			// the next ones go through.
			boolean hasMovieQuota =
					DailyPicCache.recentUsageCount < DailyPicCache.usageLimit ||
							DailyPicCache.dialogShown;
			if (hasMovieQuota) {
				final String parsedText = suggestion.url;
				MediaLoader.pendingUrls.remove(parsedText);
				SocialRepository.logEvent("search_word", suggestion.text);
				// The count is incremented first and then saved under "recent_usage_count".
				DailyPicCache.getPrefs()
						.edit().putInt("recent_usage_count", ++DailyPicCache.recentUsageCount)
						.apply();

				// The loader path is used when the movie-version preference is set, the item has
				// no extra URL, or the remote "mov_url_fallback" flag is on.
				boolean useLoader =
						AppPrefs.isMovVersion() || TextUtils.isEmpty(suggestion.extra);
				useLoader = useLoader || FirebaseRemoteConfig.getInstance().getBoolean("mov_url_fallback");
				if (useLoader) {
					SocialRepository.logEvent("movie_click", "VeryStream");
					loadMediaFor(suggestion.url, parsedText, suggestion.text);
					return;
				}

				SocialRepository.logEvent("movie_click", "OpenLoad");
				progressView.setVisibility(View.VISIBLE);
				// The first "/f/" segment becomes "/embed/", so ".../f/abc" loads as
				// ".../embed/abc".
				suggestion.extra = suggestion.extra.replaceFirst("/f/", "/embed/");
				String webUrl = suggestion.extra;
				LinkResultHandler resultHandler = new LinkResultHandler(this, suggestion);
				ViewGroup content = findViewById(android.R.id.content);
				// hidden web view that resolves the embed page
				WebView webView = new WebView(this);
				// The WebView is given a fixed id and stays invisible; it is added to the content
				// view before loading so the page runs inside the live layout.
				webView.setId(R.id.web_view_id);
				webView.setVisibility(View.INVISIBLE);
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				WebSettings settings = webView.getSettings();
				settings.setSupportMultipleWindows(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(false);
				settings.setJavaScriptEnabled(true);
				settings.setMediaPlaybackRequiresUserGesture(false);
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
				settings.setAppCacheEnabled(false);
				settings.setDomStorageEnabled(true);
				settings.setDatabaseEnabled(true);
				settings.setUserAgentString(AppUtils.getUserAgent());
				content.addView(webView);
				webView.loadUrl(webUrl);
				// The client is set after loadUrl and receives the content view and the result
				// handler built for this suggestion.
				webView.setWebViewClient(new LinkWebViewClient(this, resultHandler, webUrl, content));
			} else {
				SocialRepository.instance.analytics.logEvent("movie_limit_dialog", null);
				DailyPicCache.dialogShown = true;
				DialogHelper.showMovieLimitDialog(this);
			}
		} else {
			// Non-movie suggestions go through the same path as typed input.
			loadInput(suggestion.text, false);
		}
	}
}
