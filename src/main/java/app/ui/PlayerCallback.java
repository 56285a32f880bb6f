package app.ui;

import androidx.fragment.app.Fragment;

import app.dialog.MediaGroup;

/**
 * Host-side callbacks for media results, titles, loading and playback state.
 */
public interface PlayerCallback {
    void setFragment(Fragment fragment);

    void showMedia(MediaGroup group, boolean enabled);

    void showTitle(String title);

    void showMessage(String link, String name);

    void setLoading(boolean loading);

    void setUrl(String url);

    void setPlaying(boolean playing);

    void refresh();

    /**
     * The onboarding pages are done; skipped is true when the user skipped them.
     */
    void onOnboardingFinished(boolean skipped);
}
