package app.ui;

import b.i.a.Fragment;

import app.dialog.MediaGroup;

/**
 * Host-side callbacks for media results, titles, loading and playback state.
 */
public interface PlayerCallback {
    void setFragment(Fragment videoPlayerFragment);

    void showMedia(MediaGroup group, boolean enabled);

    void showTitle(String title);

    void showMessage(String message, String url);

    void setLoading(boolean loading);

    void setUrl(String url);

    void setPlaying(boolean playing);

    void refresh();
}
