package app.ui;

import b.e.b.a_2;

import cut.video.downloader.R;

import d.f.a.a.A;
import d.f.a.a.C;
import d.f.a.a.D;
import d.f.a.a.M;
import d.f.a.a.j.j_2;

/**
 * Player callbacks; all but the two-argument a(boolean, int) pass straight to D, and
 * a(d.f.a.a.j_2) does nothing.
 */
public class PlayerEventListener implements C.EventListener {
    public final VideoPlayerPanel panel;

    public PlayerEventListener(VideoPlayerPanel videoPlayerActivity) {
        this.panel = videoPlayerActivity;
    }

    @Override
    public void a(M timeline, Object manifest, int reason) {
        D.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(d.f.a.a.h.C plane, j_2 trackSelectionArray) {
        D.a(this, plane, trackSelectionArray);
    }

    @Override
    public void a(d.f.a.a.j_2 params) {

    }

    @Override
    public void a(A playbackError) {
        D.a(this, playbackError);
    }

    @Override
    public void a(boolean isPlaying) {
        D.a(this, isPlaying);
    }

    @Override
    public void b(boolean isPlaying) {
        D.b(this, isPlaying);
    }

    /**
     * The icon depends only on isPlayerPrepared, not on playWhenReady or state: pause when
     * prepared, play otherwise.
     */
    @Override
    public void a(boolean playWhenReady, int state) {
        VideoPlayerPanel.getPlayButton(panel).setImageDrawable(VideoPlayerPanel.isPlayerPrepared(panel)?
                a_2.c(
                        VideoPlayerPanel.getPlayButton(panel).getContext(), R.drawable.exo_icon_pause
                ) : a_2.c(
                        VideoPlayerPanel.getPlayButton(panel).getContext(),
                        R.drawable.exo_icon_play
                )
        );
    }

    @Override
    public void b(int repeatMode) {
        D.b(this, repeatMode);
    }

    @Override
    public void a() {
        D.a(this);
    }

    @Override
    public void a(int playbackState) {
        D.a(this, playbackState);
    }
}
