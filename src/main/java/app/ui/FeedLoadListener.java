package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class FeedLoadListener implements OnSuccessListener<Boolean> {
    public final SocialFragment host;

    public FeedLoadListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess(Boolean ready) {
        // When ready and movies should show, socials load. Otherwise they reload only while
        // SocialRepository has no socials.
        if (ready && SocialFragment.showsMovies(this.host)) {
            SocialFragment.startLoading(this.host);
        } else {
            if (SocialRepository.instance.socials == null) {
                SocialFragment.refreshSocials(this.host);
            }
        }
    }
}
