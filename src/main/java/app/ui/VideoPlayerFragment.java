package app.ui;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import b.e.b.ContextCompat;
import b.i.a.Fragment;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.downloader.SelfApplication;

import cut.video.downloader.R;

import d.f.a.a.D;
import d.f.a.a.ExoPlaybackException;
import d.f.a.a.PlaybackParameters;
import d.f.a.a.Player;
import d.f.a.a.SimpleExoPlayer;
import d.f.a.a.Timeline;
import d.f.a.a.e.e_2;
import d.f.a.a.h.TrackGroupArray;
import d.f.a.a.h.q;
import d.f.a.a.j.TrackSelectionArray;
import d.f.a.a.l.u;
import d.f.a.a.l.w;
import app.dialog.AppUtils;
import app.dialog.PlayerHolder;

import java.io.File;

import l.Strings;

/**
 * Plays the local file named by the "path" argument and offers share, delete and
 * orientation-toggle controls.
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener, PlayerControlView.VisibilityListener, View.OnSystemUiVisibilityChangeListener, Player.EventListener {
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public boolean wasPlaying;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_final, container, false);
    }

    public void d(int visibility) {
        // Controller hidden: go immersive fullscreen
        if ((visibility == 0 ? 1 : 0) == 0) {
            // 3846 is IMMERSIVE | LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN |
            // HIDE_NAVIGATION | FULLSCREEN.
            this.playerView.setSystemUiVisibility(3846);
        } else {
            // Clearing all flags brings the bars back while the controller is showing.
            this.playerView.setSystemUiVisibility(0);
        }
    }

    @Override
    public void z() {
        // The player goes back to PlayerHolder and is detached from the view, so the view keeps no
        // reference to it.
        if (this.player != null) {
            this.player.c(true);
            PlayerHolder.INSTANCE.releasePlayer(this.player);
            this.playerView.setPlayer(null);
        }
        this.I = true;
    }

    @Override
    public void B() {
        this.I = true;
        if (this.player != null) {
            this.player.w();
            // Saves the playing state before pausing, so C() restores exactly that state.
            this.wasPlaying = this.player.c.k;
            if (this.wasPlaying) {
                this.player.b(false);
            }
        }
    }

    @Override
    public void C() {
        this.I = true;
        if (this.player != null) {
            this.player.b(this.wasPlaying);
        }
    }

    public File videoFile;
    public AlertDialog deleteDialog;

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // Setup runs only when "path" names an existing file. Otherwise player, playerView and
        // deleteDialog stay null, and the handlers here assume they are set.
        if (this.i != null && this.i.containsKey("path")) {
            String p = this.i.getString("path", "");
            this.videoFile = new File(p);
            if (this.videoFile.exists()) {
                this.playerView = (PlayerView) view.findViewById(R.id.player);
                e_2 extractorsFactory = new e_2();
                q mediaSource = new q(Uri.fromFile(new File(p)), new w(null), extractorsFactory, new u(), null, 1048576, null, null);
                this.player = PlayerHolder.INSTANCE.acquirePlayer();
                this.playerView.setPlayer(this.player);
                this.player.a(mediaSource, true, true);
                this.playerView.setControllerVisibilityListener(this);
                this.playerView.setOnSystemUiVisibilityChangeListener(this);
                Button button = (Button) view.findViewById(R.id.video_name);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
                button.setText(this.videoFile.getName());
                button.setOnClickListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(g());
                SpannableString spannableString = new SpannableString(Strings.concat("Are you sure you want to delete\n", p));
                // The span covers only the trailing path. The 32-character prefix plus "/a.mp4"
                // gives span 32..38. Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SelfApplication.instance, R.color.secondary_color)), spannableString.length() - p.length(), spannableString.length(), 34);
                builder.setMessage(spannableString);
                builder.setPositiveButton(q().getString(R.string.action_ok), (dialog, which) -> {
                    // The screen closes with RESULT_OK (-1) only if the file was deleted.
                    // Otherwise it stays open with playback paused.
                    if (this.videoFile.delete() && g() != null) {
                        g().setResult(-1);
                        g().finish();
                    }
                }).setNegativeButton(q().getString(R.string.action_cancel), (dialog, which) -> this.player.b(this.wasPlaying))
                        .setOnCancelListener(dialog -> this.player.b(this.wasPlaying));
                this.deleteDialog = builder.create();
                view.findViewById(R.id.delete_video).setOnClickListener(this);
                view.findViewById(R.id.v_share).setOnClickListener(this);
                view.findViewById(R.id.exo_full).setOnClickListener(this);
                // Starts as true, so the first C() begins playback.
                this.wasPlaying = true;
                this.player.w();
                this.player.c.h.add(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_share) {
            AppUtils.shareVideo(this.videoFile, g());
        } else if (v.getId() == R.id.video_name && g() != null) {
            // RESULT_CANCELED (0) tells the caller nothing changed.
            g().setResult(0);
            g().finish();
        } else if (v.getId() == R.id.delete_video) {
            // Same save-then-pause as B(), so dismissing the dialog resumes only if the video was
            // playing.
            this.player.w();
            this.wasPlaying = this.player.c.k;
            this.player.b(false);
            this.deleteDialog.show();
        } else if (v.getId() == R.id.exo_full) {
            // 1 is portrait. The requested orientation toggles between landscape (0) and portrait
            // (1).
            if ((g().getResources().getConfiguration().orientation == 1 ? 1 : 0) != 0) {
                g().setRequestedOrientation(0);
            } else {
                g().setRequestedOrientation(1);
            }
        } else if (v.getId() == R.id.play_outside) {
            // This button only becomes visible after a playback error.
            AppUtils.openVideo(videoFile, g());
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Bit 4 is SYSTEM_UI_FLAG_FULLSCREEN. It is cleared when the bars reappear.
        if ((visibility & 4) == 0) {
            this.playerView.g();
        }
    }

    @Override
    public void a(ExoPlaybackException error) {
        // Without a view there is nothing to swap.
        View view = K;
        if (view != null) {
            // 8 is GONE and 0 is VISIBLE. On error the controls give way to the open-outside
            // button.
            view.findViewById(R.id.playback_controls).setVisibility(8);
            View openOutside = K.findViewById(R.id.play_outside);
            openOutside.setVisibility(0);
            openOutside.setOnClickListener(this);
        }
    }

    /**
     * The remaining listener callbacks only delegate to D.
     */
    @Override
    public void a() {
        D.a(this);
    }

    @Override
    public void a(int reason) {
        D.a(this, reason);
    }

    @Override
    public void a(PlaybackParameters parameters) {
        D.a(this, parameters);
    }

    @Override
    public void a(Timeline timeline, Object manifest, int reason) {
        D.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        D.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(boolean isLoading) {
        D.a(this, isLoading);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        D.a(this, playWhenReady, playbackState);
    }

    @Override
    public void b(int repeatMode) {
        D.b(this, repeatMode);
    }

    @Override
    public void b(boolean shuffleModeEnabled) {
        D.b(this, shuffleModeEnabled);
    }
}
