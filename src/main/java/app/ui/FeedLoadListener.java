package app.ui;

import d.f.a.b.i.OnSuccessListener;

public class FeedLoadListener implements OnSuccessListener<Boolean> {
    public final SocialFragment host;

    public FeedLoadListener(SocialFragment host) {
        this.host = host;
    }

    @Override
    public void a(Boolean ready) {
        // When ready and movies should show, socials load. Otherwise they reload only while
        // Analytics has no session.
        if (ready && SocialFragment.shouldShowMovies(this.host)) {
            SocialFragment.loadSocials(this.host);
        } else {
            if (Analytics.instance.session == null) {
                SocialFragment.reloadSocials(this.host);
            }
        }
    }
}
