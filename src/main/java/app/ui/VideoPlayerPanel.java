/*
 * Manages a collapsible bottom player for a MediaGroup. bindItem takes or merges the item, and
 * updateView then shows a locked placeholder, releases everything, or prepares the first link.
 * showPlayer inflates the ViewStub on first use and plays through an ExoPlayer borrowed from
 * PlayerHolder, and release hands it back and hides the panel. The play button toggles playback,
 * and the plate closes the player. For a locked item, both open the restrict dialog instead.
 */
package app.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.downloader.LinkActivity;

import cut.video.downloader.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.dialog.AppUtils;
import app.dialog.DialogHelper;
import app.dialog.MediaGroup;
import app.dialog.PlayerHolder;
import app.dialog.VideoLink;

import java.util.List;

public class VideoPlayerPanel implements View.OnClickListener {
  public SimpleExoPlayer player;
  public Activity activity;
  public MediaGroup currentItem;
  public ResultCallback<List<VideoLink>> callback;
  public ViewStub stub;
  public PlayerView playerView;
  public View container;
  public TextView titleView;
  public View plateView;
  public View downloadIndicator;
  public View progressView;
  /**
   * Url last prepared. updateView does not prepare again while the first link's url matches it,
   * and release resets it to empty.
   */
  public String currentUrl;
  public Runnable onClose;
  /**
   * Read from preferences once and cleared when the guide is shown, so checkArchive shows the
   * guide at most once per panel.
   */
  public boolean checkBottomGuide;
  public Player.Listener eventListener = new PlayerEventListener(this);
  public ImageView playButton;
  public String referer;
  public ProgressiveMediaSource.Factory mediaSourceFactory;

  public VideoPlayerPanel(Activity activity, ViewStub stub, Runnable onClose, WebView webView, ResultCallback<List<VideoLink>> callback) {
    this.activity = activity;
    this.callback = callback;
    this.stub = stub;
    this.onClose = onClose;
    checkBottomGuide = AppPrefs.shouldShowBottomViewGuide();
    this.mediaSourceFactory = new ProgressiveMediaSource.Factory(
      new DefaultHttpDataSource.Factory().setUserAgent(AppUtils.getUserAgent()));
  }

  public static ImageView getPlayButton(VideoPlayerPanel panel) {
    return panel.playButton;
  }

  /**
   * A locked item is taken only when nothing is bound yet. An unlocked item with the same
   * non-empty url as the current one adds its links to it. Otherwise the new item replaces the
   * current one and the container slides back to 0.
   */
  public void bindItem(MediaGroup item) {
    if (item == null) return;
    if (item.isLocked) {
      if (currentItem == null) {
        currentItem = item;
        updateView();
        checkArchive();
      }
    } else {
      if (currentItem != item) {
        if (currentItem != null &&
          !TextUtils.isEmpty(currentItem.url) && currentItem.url.equals(item.url)) {
          currentItem.addItems(item.items);
        } else {
          currentItem = item;
        }
        if (container != null) container.setTranslationY(0);
      }
      updateView();
      // updateView may have called release and cleared currentItem when there were no links, hence
      // the null check. A first link of size -1 turns the progress bar on.
      if (currentItem != null && currentItem.getFirstItem().size == -1) {
        setProgressVisible(true);
      }
    }
  }

  public MediaGroup getItem() {
    return currentItem;
  }

  /**
   * Needs a bound item, since currentItem is read without a check. A locked item still calls
   * showPlayer(null), which inflates the views that the following lines use. A new source is
   * prepared only when the first link's url differs from currentUrl.
   */
  public final void updateView() {
    if (currentItem.isLocked) {
      showPlayer(null);
      container.setVisibility(View.VISIBLE);
      downloadIndicator.setEnabled(false);
      playButton.setVisibility(View.INVISIBLE);
    } else if (currentItem.items.isEmpty()) {
      release();
    } else {
      if (TextUtils.isEmpty(currentUrl) ||
        !currentUrl.equals(currentItem.getFirstItem().url)) {
        showPlayer(currentItem.getFirstItem().url);
        downloadIndicator.setEnabled(true);
        playButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * An idle player from the holder is given back, and the first link is prepared again through
   * showPlayer. A player in any other state is attached to the view, paused.
   */
  public void startPlayer() {
    if (playerView == null || currentItem == null || currentItem.isLocked)
      return;
    SimpleExoPlayer exoPlayer = PlayerHolder.INSTANCE.acquirePlayer();

    if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
      if (currentItem != null && currentItem.getFirstItem() != null) {
        PlayerHolder.INSTANCE.releasePlayer(exoPlayer);
        showPlayer(currentItem.getFirstItem().url);
      }
    } else {
      this.player = exoPlayer;
      playerView.setPlayer(exoPlayer);
      setPlayWhenReady(false);
    }
  }

  public final void checkArchive() {
    // Unlocked items always qualify, while locked ones qualify only when the process_archive
    // remote config flag is true.
    if (checkBottomGuide && currentItem != null && (!currentItem.isLocked || FirebaseRemoteConfig.getInstance().getBoolean("process_archive"))) {
      checkBottomGuide = false;
      showGuide();
    }
  }

  @Override public void onClick(View view) {
    if (currentItem == null) return;
    if (view.getId() == R.id.play_button) {
      if (currentItem.isLocked) {
        DialogHelper.showRestrictDialog((LinkActivity) activity, currentItem.url, referer, callback);
        return;
      }
      // Passes the negation of isPlayerPlaying, so the button toggles on that state.
      setPlayWhenReady(!isPlayerPlaying(this));
    } else if (view == plateView) {
      if (currentItem.isLocked) {
        DialogHelper.showRestrictDialog((LinkActivity) activity, currentItem.url, referer, callback);
        return;
      }
      if (player != null) {
        playerView.setPlayer(null);
        // as in release(), the panel stops listening before the player goes back
        player.removeListener(eventListener);
        PlayerHolder.INSTANCE.releasePlayer(player);
        player = null;
      }
      setProgressVisible(false);
      // The progress bar is hidden and the close callback runs, while currentItem stays bound.
      onClose.run();
    }
  }

  public final void setPlayWhenReady(boolean playWhenReady) {
    if (player == null) return;
    player.setPlayWhenReady(playWhenReady);
    if (playWhenReady) {
      if (player.getPlaybackState() == Player.STATE_ENDED) {
        // Playing after the end seeks to the current window's default position, so that the toggle
        // replays the video.
        player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
      }
    }
  }

  /**
   * Player teardown happens only once the views exist. In every case the container is hidden and
   * currentItem is cleared.
   */
  public void release() {
    if (player != null) {
      if (playerView != null) {
        // The view is detached and the listener removed before the player goes back to the holder,
        // so a reused player no longer drives this panel.
        playerView.setPlayer(null);
        player.stop();
        player.removeListener(eventListener);
        setPlayWhenReady(false);
        setProgressVisible(false);
        PlayerHolder.INSTANCE.releasePlayer(player);
        player = null;
        playButton.setVisibility(View.INVISIBLE);
        titleView.setText("");
        currentUrl = "";
      }
    }
    if (container != null) {
      container.setTranslationY(0);
      container.setVisibility(View.GONE);
    }
    currentItem = null;
  }

  /**
   * The first call inflates the stub and wires the play button and plate to this listener. The
   * title is always updated, but a source is prepared only for a non-empty url.
   */
  public void showPlayer(String url) {
    if (playerView == null) {
      container = stub.inflate();
      playerView = container.findViewById(R.id.collapse_player);
      titleView = container.findViewById(R.id.player_title);
      plateView = container.findViewById(R.id.player_plate);
      downloadIndicator = plateView.findViewById(R.id.download_indicator);
      progressView = container.findViewById(R.id.bottom_progress);
      playButton = container.findViewById(R.id.play_button);
      playButton.setOnClickListener(this);
      plateView.setOnClickListener(this);
    }

    titleView.setText(currentItem.displayName);
    if (!TextUtils.isEmpty(url)) {
      currentUrl = url;
      container.setVisibility(View.VISIBLE);

      MediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(url)));
      // Reuses the player already on the view, and only otherwise takes one from the holder.
      player = playerView.getPlayer() == null ?
        PlayerHolder.INSTANCE.acquirePlayer() : (SimpleExoPlayer) playerView.getPlayer();
      playButton.setVisibility(View.VISIBLE);

      playerView.setPlayer(player);

      player.addListener(eventListener);
      player.setPlayWhenReady(false);
      player.prepare(mediaSource, true, true);
    }
  }

  public final void setProgressVisible(boolean visible) {
    progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Marks the guide as shown in preferences. Only if the guide text in the parent is hidden does
   * it pulse the container and show the text, which hides on tap or after 5000 ms.
   */
  public final void showGuide() {
    container.setTranslationY(0);
    AppPrefs.markBottomViewGuideShown();
    View guideText = ((View) container.getParent()).findViewById(R.id.bottom_view_guide);
    if (guideText != null && guideText.getVisibility() == View.GONE) {
      ViewPulse.pulseView(container);
      guideText.setVisibility(View.VISIBLE);
      guideText.setOnClickListener(view -> {
        guideText.setVisibility(View.GONE);
      });
      guideText.postDelayed(() -> guideText.setVisibility(View.GONE), 5000);
    }
  }

  public static boolean isPlayerPlaying(VideoPlayerPanel panel) {
    return AppUtils.isPlayerPlaying(panel.player);
  }

}
