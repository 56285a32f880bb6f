/*
 * Fragment that plays one local video file named by the "path" argument, using a player acquired
 * from PlayerHolder and released in onDestroyView. onViewCreated builds a progressive file source,
 * wires the player view and the back, share, delete and fullscreen buttons, and prepares a delete
 * confirmation dialog. The wasPlaying flag is shared by onPause, onResume, the delete button and
 * the dialog, so playback resumes only if it was running before. Hiding the controller switches to
 * immersive fullscreen, and the bars reappearing bring the controller back; a playback error
 * replaces the controls with a button that opens the file outside.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import app.dialog.AppUtils;
import app.dialog.PlayerHolder;

import java.io.File;

import util.Strings;

public class VideoPlayerFragment extends Fragment implements View.OnClickListener, PlayerControlView.VisibilityListener, View.OnSystemUiVisibilityChangeListener, Player.Listener {
    /**
     * Stays null when the path argument is missing or the file does not exist; the lifecycle
     * methods check it before use.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;
    /**
     * Play state to restore after a pause or after the delete dialog closes without deleting.
     */
    public boolean wasPlaying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_final, container, false);
    }

    /**
     * Called by the player view with the controller's new visibility.
     */
    public void onVisibilityChange(int visibility) {
        // Controller hidden: go immersive fullscreen
        if (visibility != View.VISIBLE) {
            this.playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Zero clears all the flags above, bringing back the status and navigation bars while
            // the controller is visible.
            this.playerView.setSystemUiVisibility(0);
        }
    }

    @Override
    public void onDestroyView() {
        if (this.player != null) {
            // Playback stops before the player goes back to PlayerHolder, and the view is detached
            // last so it no longer refers to the released player.
            this.player.stop();
            // the pooled player is handed on to other screens, so this fragment stops listening to it
            this.player.removeListener(this);
            PlayerHolder.INSTANCE.releasePlayer(this.player);
            this.playerView.setPlayer(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player != null) {
            // Saves the playing state before pausing, so onResume() restores exactly that state.
            this.wasPlaying = this.player.getPlayWhenReady();
            if (this.wasPlaying) {
                this.player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.player != null) {
            // If the user had paused before leaving, wasPlaying is false and the player stays
            // paused.
            this.player.setPlayWhenReady(this.wasPlaying);
        }
    }

    /**
     * The played file; share, delete and open-outside all act on it.
     */
    public File videoFile;
    /**
     * Built once per view in onViewCreated and shown by the delete button.
     */
    public AlertDialog deleteDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a "path" argument or an existing file nothing is set up: player and playerView
        // stay null and no button gets a listener.
        if (getArguments() != null && getArguments().containsKey("path")) {
            String path = getArguments().getString("path", "");
            this.videoFile = new File(path);
            if (this.videoFile.exists()) {
                this.playerView = view.findViewById(R.id.player);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The check interval passed is the library default, so loading behaves as if it
                // were left unset.
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(new FileDataSource.Factory(), extractorsFactory).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(path))));
                this.player = PlayerHolder.INSTANCE.acquirePlayer();
                this.playerView.setPlayer(this.player);
                // With resetPosition and resetState both true, the acquired player starts this
                // file from its beginning with any earlier state cleared.
                this.player.prepare(mediaSource, true, true);
                this.playerView.setControllerVisibilityListener(this);
                this.playerView.setOnSystemUiVisibilityChangeListener(this);
                Button button = view.findViewById(R.id.video_name);
                // Only a left drawable, the back arrow, is set; the button shows the file name and
                // acts as back.
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
                button.setText(this.videoFile.getName());
                button.setOnClickListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                SpannableString spannableString = new SpannableString(Strings.concat("Are you sure you want to delete\n", path));
                // The span covers only the trailing path. The 32-character prefix plus "/a.mp4"
                // gives span 32..38.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SelfApplication.instance, R.color.secondary_color)), spannableString.length() - path.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setMessage(spannableString);
                builder.setPositiveButton(getResources().getString(R.string.action_ok), (dialog, which) -> {
                    // The screen closes with RESULT_OK only if the file was deleted.
                    // Otherwise it stays open with playback paused.
                    if (this.videoFile.delete() && getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.action_cancel), (dialog, which) -> this.player.setPlayWhenReady(this.wasPlaying))
                        .setOnCancelListener(dialog -> this.player.setPlayWhenReady(this.wasPlaying));
                // Created here but shown only from the delete button in onClick.
                this.deleteDialog = builder.create();
                view.findViewById(R.id.delete_video).setOnClickListener(this);
                view.findViewById(R.id.v_share).setOnClickListener(this);
                view.findViewById(R.id.exo_full).setOnClickListener(this);
                // Starts as true, so the first onResume() begins playback.
                this.wasPlaying = true;
                // Registering as a listener lets onPlayerError swap in the open-outside button;
                // onDestroyView removes it again.
                this.player.addListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_share) {
            AppUtils.shareVideo(this.videoFile, getActivity());
        } else if (v.getId() == R.id.video_name && getActivity() != null) {
            // RESULT_CANCELED tells the caller nothing changed.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else if (v.getId() == R.id.delete_video) {
            // Same save-then-pause as onPause(), so dismissing the dialog resumes only if the video was
            // playing.
            this.wasPlaying = this.player.getPlayWhenReady();
            this.player.setPlayWhenReady(false);
            // Cancel and back-dismissal restore wasPlaying; OK tries the delete.
            this.deleteDialog.show();
        } else if (v.getId() == R.id.exo_full) {
            // The requested orientation toggles between landscape and portrait.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v.getId() == R.id.play_outside) {
            // play_outside gets this listener only in onPlayerError, so this branch runs only
            // after a playback error.
            AppUtils.openVideo(videoFile, getActivity());
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_FULLSCREEN is cleared when the bars reappear.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // Showing the controller makes onVisibilityChange clear the system UI flags, so bars
            // and controls stay visible together.
            this.playerView.showController();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Once the view is destroyed getView() returns null and the error changes nothing on
        // screen.
        View view = getView();
        if (view != null) {
            // On error the controls give way to the open-outside button.
            view.findViewById(R.id.playback_controls).setVisibility(View.GONE);
            View openOutside = getView().findViewById(R.id.play_outside);
            openOutside.setVisibility(View.VISIBLE);
            openOutside.setOnClickListener(this);
        }
    }

    /**
     * The remaining listener callbacks do nothing.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }
}
